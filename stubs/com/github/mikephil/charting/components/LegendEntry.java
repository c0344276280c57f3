// Stand-in renderer for the chart library: one legend item.
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;
}
