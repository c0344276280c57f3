// Stand-in renderer for the chart library: a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
