/*
 * Specializes the base chart builder for this app. Its companion adds fixed Dutch page titles and
 * a total-chart title, and the rest of its helpers only forward to the base builder's static
 * methods of the same names. On construction it installs a KrammerGraphDelegate as the graph
 * delegate whenever a context is given.
 */
package nl.talnotec.privateapp.history.core

import android.content.Context
import com.github.mikephil.charting.components.LegendEntry
import java.util.Locale

class FirebaseChartBuilder(context: Context?, type: BaseFirebaseChartBuilder.Type) : BaseFirebaseChartBuilder<FirebaseChartBuilder>(context, type) {

    companion object {
        /**
         * The context is not used, and the titles are fixed Dutch strings. Other has no title and
         * keeps the initial empty string.
         */
        fun getPageTitle(context: Context, type: BaseFirebaseChartBuilder.Type): String {
            var pageTitle = ""
            when (type) {
                BaseFirebaseChartBuilder.Type.Day -> {
                    pageTitle = "dagproductie"
                }
                BaseFirebaseChartBuilder.Type.Year -> {
                    pageTitle = "jaarproductie"
                }
                BaseFirebaseChartBuilder.Type.Month -> {
                    pageTitle = "maandproductie"
                }
                BaseFirebaseChartBuilder.Type.Total -> {
                    pageTitle = "totale productie"
                }
                BaseFirebaseChartBuilder.Type.Other -> {
                }
            }
            return pageTitle
        }

        /**
         * This and the URL, label and legend helpers below add no logic of their own, so changes
         * to their output belong in the base builder.
         */
        fun getChartTitleDay(context: Context, timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getChartTitleDay(context, timeDelta)
        }

        fun getChartTitleMonth(context: Context, timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getChartTitleMonth(context, timeDelta)
        }

        fun getChartTitleYear(context: Context, timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getChartTitleYear(context, timeDelta)
        }

        fun getFirebaseUrlDay(timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getFirebaseUrlDay(timeDelta)
        }

        fun getFirebaseUrlMonth(timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getFirebaseUrlMonth(timeDelta)
        }

        fun getFirebaseUrlYear(timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getFirebaseUrlYear(timeDelta)
        }

        fun getFirebaseUrlTotal(): String {
            return BaseFirebaseChartBuilder.getFirebaseUrlTotal()
        }

        /**
         * type is an Int here, not the Type enum that the title helpers take.
         */
        fun getYLabel(type: Int): String {
            return BaseFirebaseChartBuilder.getYLabel(type)
        }

        fun buildLegend(context: Context, production: Boolean, projected: Boolean, unconfirmed: Boolean, current: Boolean): List<LegendEntry> {
            return BaseFirebaseChartBuilder.buildLegend(context, production, projected, unconfirmed, current)
        }

        /**
         * Computed on each access and upper-cased with the device's default locale, so the exact
         * result can vary with that locale.
         */
        val chartTitleTotal: String
            get() = "sinds 2018".uppercase(Locale.getDefault())
    }

    /**
     * A null context leaves graphDelegate null, because KrammerGraphDelegate cannot be built
     * without one.
     */
    init {
        if (context != null) {
            graphDelegate = KrammerGraphDelegate(context)
        } else {
            graphDelegate = null
        }
    }
}
