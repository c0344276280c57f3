// Stand-in renderer for the chart library: the screen density that dp sizes are drawn with.
package com.github.mikephil.charting.utils;

import android.content.Context;

public class Utils {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }
}
