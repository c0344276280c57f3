/*
 * Configures a history chart through chained setters, each returning this cast to the subclass
 * type T, then runs it with buildWithAnimation. That call marks the builder active in the shared
 * ActiveReferenceHolder, fills the titles and attaches a lasting listener to firebaseUrl; each
 * snapshot is parsed to HistoryData, the projection nodes are then read one by one, and the result
 * goes to the GraphDelegate. Results from a builder that is no longer active are dropped, and the
 * buttons stay off until the active chart has finished. The companion makes date-based titles and
 * node paths.
 */
package nl.talnotec.privateapp.history.core

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.ActiveReferenceHolder
import nl.talnotec.privateapp.core.CustomValueEventListener
import nl.talnotec.privateapp.core.HistoryData
import nl.talnotec.privateapp.firebase.FB
import nl.talnotec.privateapp.history.fragments.BaseGraphCardFragment

/**
 * Collects a chart's settings, then listens to its history node and hands the parsed data to the
 * graph delegate. Bar keys start at startElement, drawn from x 0.
 */
@Suppress("UNCHECKED_CAST")
open class BaseFirebaseChartBuilder<T : BaseFirebaseChartBuilder<T>>(context: Context?, @JvmField val type: Type) {

    enum class Type { Day, Month, Year, Total, Other }

    /**
     * Told false when a build starts and true once the active chart is done or there is nothing to
     * draw.
     */
    interface ButtonStatusListener {
        fun onButtonStatusChange(buttonsEnabled: Boolean)
    }

    interface NamesFormatter {
        fun getName(n: Int): String
    }

    // Every sixth hour is named, so 24 bars stay readable.
    class DayNamesFormatter : NamesFormatter {
        /**
         * Hour 0 gives "0:00", 18 gives "18:00", 7 gives an empty name.
         */
        override fun getName(n: Int): String = if (n % 6 == 0) "$n:00" else ""
    }

    // Month n for n = 1..12.
    class YearNamesFormatter : NamesFormatter {
        /**
         * n must be 1 to 12; 0 or 13 throws ArrayIndexOutOfBoundsException.
         */
        override fun getName(n: Int): String = arrayOf("jan", "feb", "mrt", "apr", "mei", "jun", "jul", "aug", "sep", "okt", "nov", "dec")[n - 1]
    }

    /**
     * Without a delegate nothing is drawn, but show still turns the buttons back on.
     */
    @JvmField var graphDelegate: GraphDelegate? = null
    @JvmField var highlightListener: OnChartValueSelectedListener? = null
    /**
     * These public fields are only stored here, for code outside this class to read.
     */
    @JvmField var divideFactor = 1
    @JvmField var maxElements = 0
    @JvmField var startElement = 0
    @JvmField var maxValue = 0
    @JvmField var highlightLastBar = false
    @JvmField var hasUnconfirmedValues = false
    @JvmField var autoscale = false
    @JvmField var autoscaleStep = 1
    @JvmField var namesFormatter: NamesFormatter? = null
    @JvmField var legend: List<LegendEntry> = emptyList()
    /**
     * buildWithAnimation and show read viewHolder and activeReferenceHolder, so both setters must
     * run first or the lateinit access throws.
     */
    lateinit var viewHolder: BaseGraphCardFragment.BaseViewHolder
        private set
    private lateinit var activeReferenceHolder: ActiveReferenceHolder
    private var buttonStatusListener: ButtonStatusListener? = null
    private var chartTitle = ""
    private var pageTitle = ""
    private var yLabel = ""
    private var firebaseUrl = ""
    private var projectedFirebaseUrls: List<String> = emptyList()
    /**
     * The node and listener last attached, kept so removeListener can detach them.
     */
    private var reference: DatabaseReference? = null
    private var listener: ValueEventListener? = null

    /**
     * The unchecked cast holds only when T is the class of this object.
     */
    private fun self(set: () -> Unit): T {
        set()
        return this as T
    }

    fun setActiveReferenceHolder(holder: ActiveReferenceHolder) = self { activeReferenceHolder = holder }

    fun setViewHolder(viewHolder: BaseGraphCardFragment.BaseViewHolder) = self { this.viewHolder = viewHolder }

    fun setGraphDelegate(graphDelegate: GraphDelegate?) = self { this.graphDelegate = graphDelegate }

    fun setHighlightListener(listener: OnChartValueSelectedListener?) = self { highlightListener = listener }

    fun setButtonStatusListener(listener: ButtonStatusListener?) = self { buttonStatusListener = listener }

    fun setChartTitle(title: String) = self { chartTitle = title }

    fun setPageTitle(title: String) = self { pageTitle = title }

    fun setYLabel(label: String) = self { yLabel = label }

    fun setFirebaseUrl(url: String) = self { firebaseUrl = url }

    // The projections of these nodes replace the main node's; null urls are skipped.
    fun setProjectedFirebaseUrls(vararg urls: String?) = self { projectedFirebaseUrls = urls.filterNotNull() }

    /**
     * A null url gives an empty list, so no projection nodes are read.
     */
    fun setProjectedFirebaseUrl(url: String?) = setProjectedFirebaseUrls(url)

    // The urls already carry the offset.
    fun setTimeDelta(timeDelta: Int) = self {}

    // A node holds one set of bar values, so the type selects nothing here.
    fun setDataType(dataType: Int) = self {}

    fun setDivideFactor(divideFactor: Int) = self { this.divideFactor = divideFactor }

    fun setMaxElements(maxElements: Int) = self { this.maxElements = maxElements }

    fun setStartElement(startElement: Int) = self { this.startElement = startElement }

    // The y axis maximum in chart units; 0 follows the data.
    fun setMaxValue(maxValue: Int) = self { this.maxValue = maxValue }

    fun setHighlightLastBar(highlight: Boolean) = self { highlightLastBar = highlight }

    fun setHasUnconfirmedValues(has: Boolean) = self { hasUnconfirmedValues = has }

    fun setNamesFormatter(formatter: NamesFormatter) = self { namesFormatter = formatter }

    fun setLegend(legend: List<LegendEntry>) = self { this.legend = legend }

    // When enabled the y axis starts at the lowest value rounded down to a multiple of step.
    fun setAutoscale(enabled: Boolean, step: Int) = self {
        autoscale = enabled
        autoscaleStep = step
    }

    /**
     * Makes this the active builder, disables the buttons until the chart is drawn and listens to
     * the node; each change is drawn again.
     */
    fun buildWithAnimation(): T {
        // Detaching first means a rebuild of the same builder never leaves two of its listeners
        // drawing.
        removeListener()
        // Set before the listener is added, so the first snapshot passes show's check, and any
        // earlier builder sharing the holder stops drawing.
        activeReferenceHolder.reference = this
        buttonStatusListener?.onButtonStatusChange(false)
        viewHolder.chartTitle.text = chartTitle
        viewHolder.yLabel.text = yLabel
        viewHolder.pageTitle?.text = pageTitle

        val listener = object : CustomValueEventListener() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addProjections(HistoryData.parse(dataSnapshot), projectedFirebaseUrls)
            }
        }
        reference = FB.get(firebaseUrl)
        this.listener = listener
        reference!!.addValueEventListener(listener)
        return this as T
    }

    fun removeListener() {
        // The holder still names this builder after removal.
        listener?.let { reference?.removeEventListener(it) }
    }

    /**
     * Reads urls[0] once, copies its projections into data, then recurses on the rest and ends in
     * show. With two urls the second node, when it exists, overwrites what the first gave; null
     * data or an empty list goes straight to show.
     */
    private fun addProjections(data: HistoryData?, urls: List<String>) {
        if (data == null || urls.isEmpty()) {
            show(data)
            return
        }
        FB.get(urls[0]).addListenerForSingleValueEvent(object : CustomValueEventListener() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                HistoryData.parse(dataSnapshot)?.let {
                    // The three are copied as they are, so a projection node lacking p50 clears
                    // the main node's p50.
                    data.projectedProductionP50 = it.projectedProductionP50
                    data.projectedProductionP75 = it.projectedProductionP75
                    data.projectedProductionP90 = it.projectedProductionP90
                }
                addProjections(data, urls.drop(1))
            }
        })
    }

    private fun show(data: HistoryData?) {
        // Identity check: once another builder has taken the holder, this one's late snapshots and
        // projection reads draw nothing.
        if (activeReferenceHolder.reference !== this) {
            return
        }
        // The no-data notice shows only when the main node does not exist.
        viewHolder.noDataAvailable.visibility = if (data == null) View.VISIBLE else View.GONE
        val delegate = graphDelegate
        // The cast runs only when a delegate is set, and throws unless this builder is a
        // FirebaseChartBuilder.
        delegate?.build(data, true, this as FirebaseChartBuilder, object : GraphDelegate.GraphDelegateListener {
            override fun onFinishedLoading() {
                // A finish reported by a builder that lost the holder does not turn the buttons
                // on.
                if (activeReferenceHolder.reference === this@BaseFirebaseChartBuilder) {
                    buttonStatusListener?.onButtonStatusChange(true)
                }
            }
        })
        // A delegate draws nothing for null data and may not report back.
        if (data == null || delegate == null) {
            buttonStatusListener?.onButtonStatusChange(true)
        }
    }

    companion object {
        private val dutch = Locale("nl")

        private fun date(pattern: String, field: Int, delta: Int): String {
            // Shifts the calendar by delta in the given field, so a month delta of -1 from January
            // rolls back into December of the year before; the formatter takes the calendar's time
            // zone so the text matches the shifted date.
            val calendar = CalendarBuilder().get()
            calendar.add(field, delta)
            val format = SimpleDateFormat(pattern, dutch)
            format.timeZone = calendar.timeZone
            return format.format(calendar.time)
        }

        /**
         * The day and month titles are upper-cased in Dutch; the year title is digits only.
         */
        fun getChartTitleDay(context: Context, timeDelta: Int): String = date("d MMMM yyyy", Calendar.DAY_OF_MONTH, timeDelta).uppercase(dutch)

        fun getChartTitleMonth(context: Context, timeDelta: Int): String = date("MMMM yyyy", Calendar.MONTH, timeDelta).uppercase(dutch)

        fun getChartTitleYear(context: Context, timeDelta: Int): String = date("yyyy", Calendar.YEAR, timeDelta)

        fun getFirebaseUrlDay(timeDelta: Int): String = "history/day/" + date("yyyy-MM-dd", Calendar.DAY_OF_MONTH, timeDelta)

        fun getFirebaseUrlMonth(timeDelta: Int): String = "history/month/" + date("yyyy-MM", Calendar.MONTH, timeDelta)

        fun getFirebaseUrlYear(timeDelta: Int): String = "history/year/" + date("yyyy", Calendar.YEAR, timeDelta)

        fun getFirebaseUrlTotal(): String = "history/total"

        // The unit differs per period (kWh for day and month, MWh for year and total).
        fun getYLabel(type: Int): String = if (type == 3) "%" else "productie"

        /**
         * Entries are added in a fixed order, production, projected, unconfirmed, current, each
         * only when its flag is true; all false gives an empty list.
         */
        fun buildLegend(context: Context, production: Boolean, projected: Boolean, unconfirmed: Boolean, current: Boolean): List<LegendEntry> {
            val legend = ArrayList<LegendEntry>()
            fun add(show: Boolean, text: Int, color: Int) {
                if (show) {
                    legend.add(LegendEntry().apply {
                        label = context.getString(text)
                        formColor = ContextCompat.getColor(context, color)
                    })
                }
            }
            add(production, R.string.legend_production, R.color.graphBar)
            add(projected, R.string.legend_projected, R.color.p50)
            add(unconfirmed, R.string.legend_unconfirmed, R.color.graphBarUnconfirmed)
            add(current, R.string.legend_current, R.color.graphBarCurrent)
            return legend
        }
    }
}
