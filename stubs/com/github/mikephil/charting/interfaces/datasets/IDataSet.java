// Stand-in renderer for the chart library: what the chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet {
    List<? extends Entry> getEntries();

    int getColor(int index);

    String getLabel();

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);
}
