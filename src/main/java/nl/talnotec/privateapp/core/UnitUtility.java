package nl.talnotec.privateapp.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import java.util.Locale;

import nl.talnotec.privateapp.R;

public class UnitUtility {

    // Upper limits in m/s of Beaufort 0 to 11; anything from 32.7 up is 12.
    private static final float[] BEAUFORT_LIMITS = {0.3f, 1.6f, 3.4f, 5.5f, 8f, 10.8f, 13.9f, 17.2f, 20.8f, 24.5f, 28.5f, 32.7f};

    public static int getBeaufortScale(float windspeed) {
        int scale = 0;
        while (scale < BEAUFORT_LIMITS.length && windspeed >= BEAUFORT_LIMITS[scale]) {
            scale++;
        }
        return scale;
    }

    /**
     * One of the 16 compass points of R.array.compass, each 22.5 degrees wide and centred on its
     * direction, so 11 gives N and 12 gives NNO.
     */
    public static String degToCompass(Float degrees, Context context) {
        String[] points = context.getResources().getStringArray(R.array.compass);
        return points[(int) (degrees / 22.5f + 0.5f) % points.length];
    }

    public static int toPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Spanned getValueWithUnit(Number number, int digits, String unit) {
        return getValueWithUnit(number, digits, unit, true);
    }

    /**
     * As getLargeValueWithUnit, with the unit shown small.
     */
    public static Spanned getValueWithUnit(Number number, int digits, String unit, boolean prefix) {
        String[] parts = format(number, digits, unit, prefix);
        return HtmlCompat.fromHtml(parts[0] + " <small>" + parts[1] + "</small>", HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * With prefix, the number is divided by 1000 per step of k, M and G while it is 1000 or more;
     * digits are the decimals shown after that, so (2500000, 1, "Wh", true) gives "2.5 MWh".
     */
    public static String getLargeValueWithUnit(Number number, int digits, String unit, boolean prefix) {
        String[] parts = format(number, digits, unit, prefix);
        return parts[0] + " " + parts[1];
    }

    private static String[] format(Number number, int digits, String unit, boolean prefix) {
        double value = number.doubleValue();
        String prefixes = "kMG";
        int steps = 0;
        while (prefix && value >= 1000 && steps < prefixes.length()) {
            value /= 1000;
            steps++;
        }
        return new String[]{String.format(Locale.US, "%." + digits + "f", value), (steps == 0 ? "" : prefixes.charAt(steps - 1)) + unit};
    }
}
