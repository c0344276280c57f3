package nl.talnotec.privateapp.history.core

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.ChartHighlighter

/**
 * Picks the entry nearest in x only, so a tap anywhere in a bar's or month's column selects it.
 */
class CustomChartHighlighter(chart: BarLineChartBase<*>) : ChartHighlighter<BarLineChartBase<*>>(chart) {

    override fun getDistance(e: Entry, x: Float, y: Float): Float = Math.abs(mChart.getPixelX(e.x) - x)
}
