/*
 * Turns a history data node into an MPAndroidChart bar chart and puts it in the builder's chart
 * holder, replacing whatever was there. The builder supplies everything the delegate reads: the
 * window of keys (startElement, maxElements), the scaling (divideFactor, autoscale, autoscaleStep,
 * maxValue), the legend, the highlight listener and the label names. A new BarChart is made on
 * each call. Once it is placed, the listener hears onFinishedLoading on the main looper, 300 ms
 * later when animating or as the next queued message otherwise.
 */
package nl.talnotec.privateapp.history.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlin.math.floor
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.HistoryData

/**
 * The bar chart: maxElements bars for the keys from startElement, drawn from x 0. The last key with
 * a value is coloured as current when asked, unconfirmed keys as unconfirmed.
 */
open class DefaultGraphDelegate(context: Context) : GraphDelegate {

    private val barColor = ContextCompat.getColor(context, R.color.graphBar)
    private val unconfirmedColor = ContextCompat.getColor(context, R.color.graphBarUnconfirmed)
    private val currentColor = ContextCompat.getColor(context, R.color.graphBarCurrent)
    private val gridColor = ContextCompat.getColor(context, R.color.graphGridColor)
    private val labelColor = ContextCompat.getColor(context, R.color.graphAxisLabelColor)

    override fun build(historyData: HistoryData?, animate: Boolean, fcb: FirebaseChartBuilder, listener: GraphDelegate.GraphDelegateListener?) {
        fcb.viewHolder.chartHolder.removeAllViews()

        // With null data the holder stays empty and the listener is never called, because the
        // return comes before the post.
        if (historyData == null) {
            return
        }

        // Highest key present, or null when values is empty, in which case no bar gets the current
        // colour.
        val lastKey = historyData.values.keys.maxOrNull()
        val entries = ArrayList<BarEntry>()
        val colors = ArrayList<Int>()
        for (i in 0 until fcb.maxElements) {
            // Bar i stands for key startElement + i, and a key missing from values draws as 0;
            // with startElement 1 and divideFactor 1000, a value of 3e6 under key 5 becomes a bar
            // at x 4 of height 3000.
            val key = fcb.startElement + i
            entries.add(BarEntry(i.toFloat(), (historyData.values[key] ?: 0f) / fcb.divideFactor))
            colors.add(when {
                // When a key is both last and unconfirmed, the current colour wins because it is
                // tested first.
                fcb.highlightLastBar && key == lastKey -> currentColor
                fcb.hasUnconfirmedValues && key in historyData.unconfirmed -> unconfirmedColor
                else -> barColor
            })
        }
        val dataSet = BarDataSet(entries, "")
        dataSet.setColors(colors)

        val chart = BarChart(fcb.viewHolder.chartHolder.context)
        fcb.viewHolder.barChart = chart
        chart.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        chart.data = BarData(dataSet)
        chart.description = null
        chart.legend.setCustom(fcb.legend)
        chart.isDoubleTapToZoomEnabled = false
        chart.setPinchZoom(false)
        chart.setOnChartValueSelectedListener(fcb.highlightListener)
        chart.setHighlighter(CustomChartHighlighter(chart))

        val leftAxis = chart.axisLeft
        // With autoscale the axis starts at the lowest bar rounded down to a multiple of
        // autoscaleStep: lowest 1234 with step 500 gives floor(2.468) * 500 = 1000, and lowest -30
        // with step 100 gives -100.
        leftAxis.axisMinimum = if (fcb.autoscale) floor(entries.minOf { it.y } / fcb.autoscaleStep) * fcb.autoscaleStep else 0f
        // A maxValue of 0 or less leaves the top of the axis to the chart's own scaling.
        if (fcb.maxValue > 0) {
            leftAxis.axisMaximum = fcb.maxValue.toFloat()
        }
        leftAxis.gridColor = gridColor
        leftAxis.textColor = labelColor
        chart.axisRight.isEnabled = false

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = labelColor
        xAxis.setDrawGridLines(false)
        // Labels map x back to a key the same way the bars were built, and fall back to the key
        // number when there is no namesFormatter or it gives null.
        xAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            val key = value.toInt() + fcb.startElement
            fcb.namesFormatter?.getName(key) ?: key.toString()
        }

        if (animate) {
            chart.animateY(300)
        }
        // The 300 ms delay matches animateY, so the listener hears about the chart once the bars
        // have grown.
        Handler(Looper.getMainLooper()).postDelayed({ listener?.onFinishedLoading() }, if (animate) 300L else 0L)

        fcb.viewHolder.chartHolder.addView(chart)
    }
}
