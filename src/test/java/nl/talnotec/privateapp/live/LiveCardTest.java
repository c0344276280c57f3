/*
 * Robolectric tests of the live card on page 0 and of the UnitUtility conversions it uses. Two
 * tests feed park and turbine records at live-data paths. They read the results back through the
 * fragment's ViewHolder: formatted values, icon rotations, drawable resources and turbine button
 * colors. Two more drive the card's controls, the turbine map and two seek bars. The last two call
 * UnitUtility directly with boundary values and need no AppTest.start().
 */
package nl.talnotec.privateapp.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.talnotec.privateapp.AppTest;
import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.core.UnitUtility;
import nl.talnotec.privateapp.live.fragments.LiveCardFragment;
import nl.talnotec.privateapp.live.views.WeatherView;
import nl.talnotec.privateapp.views.CircleDataView;

@RunWith(RobolectricTestRunner.class)
public class LiveCardTest {

    private static String value(CircleDataView circle) {
        return circle.getViewHolder().getValue().getText().toString();
    }

    /**
     * Robolectric records the resource a drawable was loaded from, which lets icons be compared by
     * resource id.
     */
    private static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a park record in which only timestamp, error and power vary. The other fields are
     * fixed so each expected text is known, for example 12345 lamps shown as "12.345" and 30
     * online turbines as "30\nonline".
     */
    private static Map<String, Object> park(String timestamp, String error, long power) {
        Map<String, Object> park = new HashMap<>();
        park.put("timestamp", timestamp);
        park.put("error", error);
        park.put("power", power);
        park.put("windspeed", 10.0);
        park.put("rpm", 12.0);
        park.put("lamps", 12345L);
        park.put("winddirection", 90.0);
        park.put("onlineturbines", 30L);
        park.put("weather", Map.of("current", Map.of("temperature", 12.6, "weather", Map.of("icon", "04n"))));
        return park;
    }

    @Test
    public void parkDataShows() {
        AppTest.start();
        View page = AppTest.page(0);
        AppTest.put("live-data/park", park("1700000000", "Meter storing", 4560L));

        LiveCardFragment.ViewHolder live = LiveCardFragment.getInstance().viewHolder;
        TextView error = AppTest.activity.findViewById(R.id.error);
        assertEquals("Meter storing", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        // Power 4560 shows as "4,6": it is divided by a thousand and rounded to one decimal, with
        // a comma as the decimal sign.
        assertEquals("4,6", ((TextView) page.findViewById(R.id.mw0)).getText().toString());
        // At 10 m/s the Beaufort scale is 5, since 8 starts scale 5 in beaufortAndCompass. The
        // knots come from 10 × 1.944 ≈ 19.4.
        assertEquals("5 bft\n10.0 m/s\n19.4 kt", value(live.windspeed));
        assertEquals(225f, live.windspeed.getViewHolder().getIcon().getRotation(), 0f);
        assertEquals(R.drawable.bike2, resId(live.liveHeader.biker));
        // The header is lower than its drawing, so the drawing shrinks to the header's height.
        assertEquals(live.liveHeader.getMeasuredHeight() / (float) live.liveHeader.getDrawHeight(), live.liveHeader.getBackgroundImage().getScaleX(), 0.001f);
        assertEquals("12.345", value(live.lamps));
        assertEquals("O", value(live.windDirection));
        assertEquals(270f, live.windDirection.getViewHolder().getIcon().getRotation(), 0f);
        assertEquals("Lampen", live.lamps.getViewHolder().getName().getText().toString());
        assertEquals("30\nonline", value(live.turbinesOnline));
        // Temperature 12.6 is rounded to 13.
        assertEquals("13  ℃", live.weatherLabel.getText().toString());
        WeatherView weather = AppTest.activity.findViewById(R.id.weather);
        assertEquals(R.drawable.ic_weather3, resId(weather.getViewHolder().getImageView()));

        // A timestamp that does not parse leaves every view as it was.
        AppTest.put("live-data/park", park("gisteren", "", 9000L));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("4,6", ((TextView) page.findViewById(R.id.mw0)).getText().toString());
    }

    @Test
    public void turbineStatusShows() {
        AppTest.start();
        AppTest.page(0);
        AppTest.put("settings/statuses", Map.of("1", "Turbine # heeft te veel wind"));
        List<Object> statuses = new ArrayList<>();
        // The null at index 0 makes each list index equal its turbine number.
        statuses.add(null);
        for (int number = 1; number <= 34; number++) {
            // Turbine 1 gets error code 1, turbine 5 code 3, turbine 9 code -1 and every other
            // turbine code 0. State s is 2 for those three and 4 for the rest.
            long e = number == 1 ? 1 : number == 5 ? 3 : number == 9 ? -1 : 0;
            statuses.add(Map.of("s", e == 0 ? 4L : 2L, "e", e));
        }
        AppTest.put("live-data/turbine-status", statuses);

        LiveCardFragment.ViewHolder live = LiveCardFragment.getInstance().viewHolder;
        // The online count is 34 turbines minus the three with state 2, which gives 31.
        assertEquals("31\nonline", value(live.turbinesOnline));
        // Button i shows turbine i + 1. Code 1 on turbine 1 gives the warning color, code 3 on
        // turbine 5 the error color, code -1 on turbine 9 the construction color, and code 0 the
        // plain color.
        int[] expected = {R.color.map_turbine_warning, R.color.map_turbine, R.color.map_turbine, R.color.map_turbine,
                R.color.map_turbine_error, R.color.map_turbine, R.color.map_turbine, R.color.map_turbine,
                R.color.map_turbine_construction};
        for (int i = 0; i < expected.length; i++) {
            GradientDrawable background = (GradientDrawable) live.mapView.getViewHolder().getFrameLayout().getChildAt(i).getBackground();
            assertEquals("button " + i, RuntimeEnvironment.getApplication().getColor(expected[i]), background.getColor().getDefaultColor());
        }
        // Position 0 is turbine 1, selected at start.
        assertEquals("Turbine 1 heeft te veel wind", live.statusViewer.getViewHolder().getDescription().getText().toString());
        // The description comes from status text "1" with "#" replaced by the turbine number.
        // Turbine 1's high-wind icon takes the warning color.
        GradientDrawable icon = (GradientDrawable) live.statusViewer.getViewHolder().getStatusWindHigh().getBackground();
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.statusviewer_icon_warning), icon.getColor().getDefaultColor());

        // An empty status path counts no turbine online.
        AppTest.put("live-data/turbine-status", null);
        assertEquals("0\nonline", value(live.turbinesOnline));
    }

    @Test
    public void mapTapAndSeekBarSelectTurbine() {
        AppTest.start();
        AppTest.page(0);
        LiveCardFragment.ViewHolder live = LiveCardFragment.getInstance().viewHolder;

        // Map child 5 is position 5, which is turbine 6. The seek bar moves to 5, and the labels
        // read 5, 6 and 7 around the selection.
        live.mapView.getViewHolder().getFrameLayout().getChildAt(5).performClick();
        assertEquals(5, live.statusViewer.getActiveTurbine());
        assertEquals(5, live.statusViewer.getViewHolder().getSeekBar().getProgress());
        assertEquals("5 6 7", names(live));

        // Position 33 is turbine 34, the last one, so the label after it is empty and the joined
        // names end in a space.
        live.statusViewer.getViewHolder().getSeekBar().setProgress(33);
        assertEquals(33, live.statusViewer.getActiveTurbine());
        assertEquals("33 34 ", names(live));
    }

    private static String names(LiveCardFragment.ViewHolder live) {
        return live.statusViewer.getViewHolder().getBeforeCurrent().getText() + " " + live.statusViewer.getViewHolder().getCurrent().getText()
                + " " + live.statusViewer.getViewHolder().getAfterCurrent().getText();
    }

    @Test
    public void testSeekBarSetsWindspeed() {
        AppTest.start();
        View page = AppTest.page(0);
        LiveCardFragment.ViewHolder live = LiveCardFragment.getInstance().viewHolder;

        ((SeekBar) page.findViewById(R.id.tmpSeekbar)).setProgress(50);
        // Progress 50 sets the wind to 15 m/s. That is scale 7 and 15 × 1.944 ≈ 29.2 kt, and the
        // biker drawing changes with it.
        assertEquals("7 bft\n15.0 m/s\n29.2 kt", value(live.windspeed));
        assertEquals(270f, live.windspeed.getViewHolder().getIcon().getRotation(), 0f);
        assertEquals(R.drawable.bike3, resId(live.liveHeader.biker));
    }

    @Test
    public void beaufortAndCompass() {
        // Each speed pairs with the scale at the same index. The values probe both sides of the
        // boundaries at 0.3, 8 and 32.7, plus a speed past the top that stays at 12.
        float[] speeds = {0f, 0.29f, 0.3f, 7.99f, 8f, 32.69f, 32.7f, 50f};
        int[] scales = {0, 0, 1, 4, 5, 11, 12, 12};
        for (int i = 0; i < speeds.length; i++) {
            assertEquals("speed " + speeds[i], scales[i], UnitUtility.getBeaufortScale(speeds[i]));
        }
        // The 16 points are 22.5 degrees apart, so N covers 11.25 degrees on either side. That
        // makes 11 N, 12 NNO, 348 NNW and 349 N again; 90 gives O and 180 gives Z.
        float[] degrees = {0f, 11f, 12f, 90f, 180f, 348f, 349f};
        String[] points = {"N", "N", "NNO", "O", "Z", "NNW", "N"};
        for (int i = 0; i < degrees.length; i++) {
            assertEquals("degrees " + degrees[i], points[i], UnitUtility.degToCompass(degrees[i], RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void valuesTakePrefixAndDigits() {
        // Each factor of a thousand moves one prefix up: 999 stays Wh, 1000 becomes 1 kWh, and
        // 2500000 with one digit becomes 2.5 MWh. G is the largest prefix reached, so 3e12 gives
        // 3000 GWh.
        assertEquals("999 Wh", UnitUtility.getLargeValueWithUnit(999, 0, "Wh", true));
        assertEquals("1 kWh", UnitUtility.getLargeValueWithUnit(1000L, 0, "Wh", true));
        assertEquals("2.5 MWh", UnitUtility.getLargeValueWithUnit(2500000f, 1, "Wh", true));
        assertEquals("3000 GWh", UnitUtility.getLargeValueWithUnit(3e12, 0, "Wh", true));
        // Without the prefix the number stays whole; digits round half up.
        assertEquals("1500.3 UREN", UnitUtility.getValueWithUnit(1500.25f, 1, "UREN", false).toString());
        // Both 1500.25 and 100.5 are exact in binary floating point, so these checks test half-up
        // rounding and not a representation error.
        assertEquals("101 UREN", UnitUtility.getValueWithUnit(100.5f, 0, "UREN", false).toString());
        // The three-argument form applies the prefix and returns styled text that carries exactly
        // one RelativeSizeSpan.
        Spanned production = UnitUtility.getValueWithUnit(1500000L, 1, "Wh");
        assertEquals("1.5 MWh", production.toString());
        assertEquals(1, production.getSpans(0, production.length(), RelativeSizeSpan.class).length);
    }
}
