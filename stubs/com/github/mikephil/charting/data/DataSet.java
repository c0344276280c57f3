// Stand-in renderer for the chart library: entries and colours; entry i takes colour i, wrapping round.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries are kept as given, so null entries stay null here, unlike the library's DataSet, which
 * substitutes an empty list.
 */
public abstract class DataSet implements IDataSet {
    private final List<? extends Entry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean highlightEnabled = true;

    protected DataSet(List<? extends Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    @Override
    public List<? extends Entry> getEntries() {
        return entries;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }
}
