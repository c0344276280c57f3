// Stand-in renderer for the chart library: the chart's description, never drawn here.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
