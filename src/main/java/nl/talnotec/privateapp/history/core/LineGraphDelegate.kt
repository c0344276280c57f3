/*
 * Draws cumulative production over the months of a year. The projected P50, P75 and P90 series
 * become filled areas and cumulative production becomes the line. build clears the holder and
 * makes data sets through buildArea and buildLine. Both use getEntries to add a zero origin, shift
 * the keys and scale the values. It then sets up a new LineChart, stores it on the view holder and
 * adds it to the holder.
 */
package nl.talnotec.privateapp.history.core

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.EntryXComparator
import com.github.mikephil.charting.utils.Utils
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.DLog
import nl.talnotec.privateapp.core.HistoryData

class LineGraphDelegate(val context: Context) : GraphDelegate {

    override fun build(historyData: HistoryData?, animate: Boolean, fcb: FirebaseChartBuilder, listener: GraphDelegate.GraphDelegateListener?) {
        DLog.v("FCBhistdata", "LineGraphDelegate.build()")

        // The old chart is removed before the checks, so missing history or a missing P50
        // projection leaves the holder empty.
        fcb.viewHolder.chartHolder.removeAllViews()

        if (historyData == null || historyData.projectedProductionP50 == null) {
            return
        }

        val sets: MutableList<ILineDataSet> = ArrayList()
        // The area labels only name those sets; the line is found later by its "Current" label, so
        // that label must match there.
        historyData.projectedProductionP50?.let { sets.add(buildArea(it, fcb, "6%", R.color.colorPrimaryLight, R.color.p50)) }
        historyData.projectedProductionP75?.let { sets.add(buildArea(it, fcb, "7%", R.color.colorPrimaryLight, R.color.p75)) }
        historyData.projectedProductionP90?.let { sets.add(buildArea(it, fcb, "8%", R.color.colorPrimaryLight, R.color.p90)) }
        historyData.cumulativeEnergyProduced?.let { sets.add(buildLine(it, fcb)) }

        val lineData = LineData(sets)
        lineData.setDrawValues(false)

        // Highlighting is on only when a listener is present to receive the selection, and only
        // for the current-production line, so the areas keep theirs off.
        if (fcb.highlightListener != null) {
            sets.filter { it.label == "Current" }.forEach { it.isHighlightEnabled = true }
        }

        val chart = LineChart(context)
        fcb.viewHolder.barChart = chart
        chart.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        chart.data = lineData
        chart.description = null
        chart.legend.isEnabled = false
        chart.isDoubleTapToZoomEnabled = false
        chart.setPinchZoom(false)
        if (fcb.highlightListener != null) {
            chart.isHighlightPerTapEnabled = true
            chart.isHighlightPerDragEnabled = true
            chart.setOnChartValueSelectedListener(fcb.highlightListener)
            DLog.v("", "Setting CSHlighter")
            chart.setHighlighter(CustomChartHighlighter(chart))
        } else {
            chart.setOnTouchListener(null)
        }

        chart.animateY(300)

        val leftAxis = chart.axisLeft
        leftAxis.axisMinimum = 0f
        leftAxis.gridColor = ContextCompat.getColor(chart.context, R.color.graphGridColor)
        leftAxis.axisLineColor = ContextCompat.getColor(chart.context, R.color.graphGridColor)
        leftAxis.textColor = ContextCompat.getColor(chart.context, R.color.graphAxisLabelColor)
        leftAxis.setDrawGridLines(true)

        val xAxis = chart.xAxis
        // Entries sit at key plus 0.5, so this range spans exactly key 0 (the seeded origin, at
        // 0.5) through key 12 (at 12.5).
        xAxis.axisMinimum = 0.5f
        xAxis.axisMaximum = 12.5f
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ContextCompat.getColor(chart.context, R.color.graphAxisLabelColor)
        xAxis.setDrawAxisLine(false)
        // Only whole values get a month label
        xAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            if (Math.round(value.toDouble()).toFloat() == value) {
                // A whole value 3 gives getName(3), since 3.5 truncates to 3; the labels therefore
                // fall between the entries at 2.5 and 3.5.
                BaseFirebaseChartBuilder.YearNamesFormatter().getName((value + 0.5f).toInt())
            } else {
                ""
            }
        }
        // Forcing 25 labels over a span of 12 places one every 0.5, so each whole value from 1 to
        // 12 gets a name and the half steps print empty.
        xAxis.setLabelCount(25, true)

        chart.axisRight.isEnabled = false

        // Handler() binds to the calling thread's looper, so build must run on a looper thread.
        // The 300 ms delay equals the Y animation length.
        Handler().postDelayed({ listener?.onFinishedLoading() }, 300)

        fcb.viewHolder.chartHolder.addView(chart)
    }

    protected fun buildArea(data: HashMap<Int, Float>, fcb: FirebaseChartBuilder, name: String, colorRes: Int, fillColorRes: Int): ILineDataSet {
        val entries = getEntries(data, fcb)

        val area = LineDataSet(entries, name)
        area.color = ContextCompat.getColor(context, colorRes)
        area.fillColor = ContextCompat.getColor(context, fillColorRes)
        area.fillAlpha = 25
        area.setDrawCircles(false)
        area.setDrawFilled(true)
        area.isHighlightEnabled = false

        return area
    }

    protected fun buildLine(data: HashMap<Int, Float>, fcb: FirebaseChartBuilder): ILineDataSet {
        val entries = getEntries(data, fcb)

        // Move the latest point back by the part of the month that has not passed yet
        val calendar = Calendar.getInstance(Locale("nl"))
        // On day 15 of a 30-day month the fraction is 0.5, so a last point at 6.5 moves back to
        // 6.0.
        val passedFraction = (calendar.get(Calendar.DAY_OF_MONTH) * 1.0f) / calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Never empty, because getEntries always seeds key 0.
        val lastEntry = entries.last()
        lastEntry.x += passedFraction - 1

        Utils.init(context)

        val line = LineDataSet(entries, "Current")
        line.color = ContextCompat.getColor(context, R.color.interest)
        line.setDrawCircles(true)
        line.circleColor = Color.WHITE
        line.circleRadius = 3f
        line.lineWidth = 2f

        return line
    }

    protected fun getEntries(data: HashMap<Int, Float>, fcb: FirebaseChartBuilder, keyOffset: Float = 0.5f): List<Entry> {
        val entriesData = HashMap<Int, Float>()
        // Seeding key 0 with 0 makes each curve start at zero; a key 0 in data replaces this seed
        // through putAll.
        entriesData[0] = 0f
        entriesData.putAll(data)

        // Key 3 with value 1200 and a divideFactor of 1000 gives the point (3.5, 1.2).
        val entries = entriesData.entries.map { Entry(it.key + keyOffset, it.value / fcb.divideFactor) }
        // HashMap iteration is not ordered by key, so the entries are sorted by x before the chart
        // uses them.
        Collections.sort(entries, EntryXComparator())

        return entries
    }

}
