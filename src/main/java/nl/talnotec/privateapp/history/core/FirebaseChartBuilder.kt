package nl.talnotec.privateapp.history.core

import android.content.Context
import java.util.Locale

class FirebaseChartBuilder(context: Context?, type: BaseFirebaseChartBuilder.Type) : BaseFirebaseChartBuilder<FirebaseChartBuilder>(context, type) {

    companion object {
        /**
         * The context is not used, and the titles are fixed Dutch strings. Every Type has a
         * branch, so the initial value is always overwritten.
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
            }
            return pageTitle
        }

        fun getChartTitleDay(context: Context, timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getChartTitleDay(context, timeDelta)
        }

        fun getChartTitleMonth(context: Context, timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getChartTitleMonth(context, timeDelta)
        }

        fun getChartTitleYear(context: Context, timeDelta: Int): String {
            return BaseFirebaseChartBuilder.getChartTitleYear(context, timeDelta)
        }

        /**
         * Uppercased with the device's default locale, so the casing rules follow the user's
         * settings.
         */
        val chartTitleTotal: String
            get() = "sinds 2018".uppercase(Locale.getDefault())
    }

    /**
     * With a null context no delegate is set, so callers must handle a null graphDelegate.
     */
    init {
        if (context != null) {
            graphDelegate = KrammerGraphDelegate(context)
        } else {
            graphDelegate = null
        }
    }
}
