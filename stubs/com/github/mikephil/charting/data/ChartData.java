// Stand-in renderer for the chart library: the data sets a chart shows. Values are never drawn as text here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<T extends IDataSet> {
    private final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setDrawValues(boolean enabled) {
    }

    /** Turns highlighting on or off for every data set held. */
    public void setHighlightEnabled(boolean highlightEnabled) {
        for (T set : dataSets) {
            set.setHighlightEnabled(highlightEnabled);
        }
    }
}
