// Stand-in renderer for the chart library: picks the highlightable entry nearest to a touch point.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public class ChartHighlighter<T extends BarLineChartBase<?>> {
    protected T mChart;

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    /**
     * x and y are touch pixels; null when no highlightable entry exists.
     */
    public Highlight getHighlight(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<? extends IDataSet> sets = mChart.getData().getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (!sets.get(i).isHighlightEnabled()) {
                continue;
            }
            for (Entry e : sets.get(i).getEntries()) {
                float distance = getDistance(e, x, y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    protected float getDistance(Entry e, float x, float y) {
        return (float) Math.hypot(mChart.getPixelX(e.getX()) - x, mChart.getPixelY(e.getY()) - y);
    }
}
