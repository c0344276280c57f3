/*
 * Robolectric tests of the history card and of the interest graph, driven through AppTest: data is
 * written to the database, the page is shown and the main looper is run past the chart's 300 ms
 * load. Helpers read the bar entries, axis labels and period-button colours from the fragment's
 * view holder, and tap sends a touch down and up at a bar's x. The tests cover the day chart's
 * colours and tap label, the year interest graph, the no-data state, period clicks during a load,
 * and that only the newest builder sharing an ActiveReferenceHolder draws.
 */
package nl.talnotec.privateapp.history.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.talnotec.privateapp.AppTest;
import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.core.ActiveReferenceHolder;
import nl.talnotec.privateapp.history.core.BaseFirebaseChartBuilder;
import nl.talnotec.privateapp.history.core.FirebaseChartBuilder;
import nl.talnotec.privateapp.live.views.InterestGraph;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Pairs up alternating arguments, so map("a", 1, "b", 2) gives {a=1, b=2}; every key must be a
     * String.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Opens page 1 and runs 300 ms, past the chart's load delay, before returning the fragment
     * instance.
     */
    private static GraphCardFragment history() {
        AppTest.page(1);
        later(300);
        return BaseGraphCardFragment.getInstance();
    }

    /** Runs the main looper on for ms, past animations and the chart's 300 ms load. */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(GraphCardFragment f, int button) {
        f.getView().findViewById(button).performClick();
        AppTest.idle();
    }

    /**
     * Down then up at the pixel of chart x and half the chart's height; CustomChartHighlighter
     * picks by x distance alone, so the height does not matter.
     */
    private static void tap(BarLineChartBase<?> chart, float x) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            chart.dispatchTouchEvent(MotionEvent.obtain(now, now, action, chart.getPixelX(x), chart.getHeight() / 2f, 0));
        }
    }

    private static List<? extends Entry> bars(GraphCardFragment f) {
        BarLineChartBase<?> chart = f.viewHolder.barChart;
        return chart.getData().getDataSets().get(0).getEntries();
    }

    private static String label(GraphCardFragment f, float x) {
        BarLineChartBase<?> chart = f.viewHolder.barChart;
        // Calls the x axis formatter directly; DefaultGraphDelegate's formatter ignores the axis
        // argument, so null is enough.
        return chart.getXAxis().getValueFormatter().getFormattedValue(x, null);
    }

    private static int color(int res) {
        return ContextCompat.getColor(AppTest.activity, res);
    }

    /** Only the cell of the active period's button shows the active colours. */
    private static void assertOnlyActive(GraphCardFragment f, int active) {
        // For each period button, its text colour and its parent cell's background are checked;
        // the background must be a ColorDrawable for the cast to work.
        for (int id : new int[]{R.id.buttonDay, R.id.buttonMonth, R.id.buttonYear, R.id.buttonTotal}) {
            TextView button = f.getView().findViewById(id);
            boolean on = id == active;
            assertEquals(color(on ? R.color.graphButtonBackgroundActive : R.color.graphButtonBackground), ((ColorDrawable) ((View) button.getParent()).getBackground()).getColor());
            assertEquals(color(on ? R.color.graphButtonTextColorActive : R.color.graphButtonTextColor), button.getCurrentTextColor());
        }
    }

    @Test
    public void dayChartShowsTodaysBarsAndATapShowsTheHour() {
        AppTest.start();
        // Day data where hour 13 is unconfirmed and 14 is the highest key.
        AppTest.put(FirebaseChartBuilder.Companion.getFirebaseUrlDay(0), map("co2", 1.5, "households", 4500, "production", 3700,
                "values", map("13", 1200, "14", 2500), "unconfirmed", map("13", true)));
        GraphCardFragment f = history();

        BarLineChartBase<?> chart = f.viewHolder.barChart;
        // 24 bars for a day: bar 12 has no data and the plain colour, 13 is unconfirmed and 14,
        // the highest key, is current.
        assertEquals(24, bars(f).size());
        assertEquals(2500f, bars(f).get(14).getY(), 0);
        assertEquals(color(R.color.graphBar), chart.getData().getDataSets().get(0).getColor(12));
        assertEquals(color(R.color.graphBarUnconfirmed), chart.getData().getDataSets().get(0).getColor(13));
        assertEquals(color(R.color.graphBarCurrent), chart.getData().getDataSets().get(0).getColor(14));
        // The top of the axis, 100000, comes from the builder's maxValue.
        assertEquals(100000f, chart.getAxisLeft().getAxisMaximum(), 0);
        assertEquals("6:00", label(f, 6));
        assertEquals(3, chart.getLegend().getEntries().size());
        // Compared with the default-locale formatting of 4500, so grouping separators match.
        assertEquals(NumberFormat.getNumberInstance().format(4500), f.viewHolder.circleHouseholds.getViewHolder().getValue().getText().toString());

        // A tap on bar 14 shows its hour label, and the text is hidden again within 3400 ms.
        tap(chart, 14);
        assertTrue(f.viewHolder.highlightedValueTextView.getText().toString().startsWith("14:00: "));
        assertEquals(View.VISIBLE, f.viewHolder.highlightedValueTextView.getVisibility());
        later(3400);
        assertEquals(View.GONE, f.viewHolder.highlightedValueTextView.getVisibility());
    }

    @Test
    public void interestGraphDrawsThisYearOverItsProjections() {
        AppTest.start();
        AppTest.put(FirebaseChartBuilder.Companion.getFirebaseUrlYear(0), map("production", 5e6,
                "cumulative", map("1", 2e6, "2", 5e6),
                "p50", map("1", 2e6, "2", 4e6, "3", 6e6),
                "p75", map("1", 1.8e6, "2", 3.6e6, "3", 5.4e6),
                "p90", map("1", 1.5e6, "2", 3e6, "3", 4.5e6)));
        // The interest graph is on the live page but is fed from this year's history node.
        InterestGraph graph = AppTest.page(0).findViewById(R.id.interestGraph);
        later(300);

        BarLineChartBase<?> chart = graph.getViewHolder().barChart;
        // One data set per series written: cumulative, p50, p75 and p90.
        assertEquals(4, chart.getData().getDataSets().size());
        assertEquals("feb", chart.getXAxis().getValueFormatter().getFormattedValue(2, null));
        // A tap between the first two points gets January's cumulative 2e6, shown as 2 GWh.
        tap(chart, 1.5f);
        assertEquals("jan: 2 GWh", graph.getViewHolder().getHighlightedValueText().getText().toString());
        // The projection areas ignore taps: at March's P50 point the line's last point is picked.
        tap(chart, 3.5f);
        assertTrue(graph.getViewHolder().getHighlightedValueText().getText().toString().endsWith(": 5 GWh"));
    }

    @Test
    public void aPeriodWithoutDataShowsNoDataUntilItsNodeArrives() {
        AppTest.start();
        GraphCardFragment f = history();
        // With no node for today, the no-data view shows, the holder has no chart and households
        // shows a dash.
        assertEquals(View.VISIBLE, f.viewHolder.noDataAvailable.getVisibility());
        assertEquals(0, f.viewHolder.chartHolder.getChildCount());
        assertEquals("-", f.viewHolder.circleHouseholds.getViewHolder().getValue().getText().toString());

        // Writing the node while the page is open swaps the chart in without reopening the page.
        AppTest.put(FirebaseChartBuilder.Companion.getFirebaseUrlDay(0), map("production", 10, "values", map("0", 10)));
        assertEquals(View.GONE, f.viewHolder.noDataAvailable.getVisibility());
        assertEquals(1, f.viewHolder.chartHolder.getChildCount());
    }

    @Test
    public void periodButtonsSwitchChartsOnlyOnceTheChartHasLoaded() {
        AppTest.start();
        // Month, year and total get data; day stays empty.
        AppTest.put(FirebaseChartBuilder.Companion.getFirebaseUrlMonth(0), map("values", map("1", 800)));
        AppTest.put(FirebaseChartBuilder.Companion.getFirebaseUrlYear(0), map("values", map("5", 3e6)));
        AppTest.put(FirebaseChartBuilder.Companion.getFirebaseUrlTotal(), map("values", map("2019", 2e7)));
        GraphCardFragment f = history();
        assertOnlyActive(f, R.id.buttonDay);

        // The year click comes while the month chart is still loading and is ignored, so month
        // stays active with 31 bars labelled from 1.
        click(f, R.id.buttonMonth);
        click(f, R.id.buttonYear);
        assertEquals(BaseFirebaseChartBuilder.Type.Month, f.firebaseChartBuilder.type);
        assertOnlyActive(f, R.id.buttonMonth);
        assertEquals(31, bars(f).size());
        assertEquals("1", label(f, 0));

        // Once 300 ms have passed the year click works: 3e6 under key 5 becomes bar 4 at 3000,
        // labelled mei.
        later(300);
        click(f, R.id.buttonYear);
        assertEquals(12, bars(f).size());
        assertEquals(3000f, bars(f).get(4).getY(), 0);
        tap(f.viewHolder.barChart, 4);
        assertTrue(f.viewHolder.highlightedValueTextView.getText().toString().startsWith("mei: "));
        assertOnlyActive(f, R.id.buttonYear);

        later(300);
        click(f, R.id.buttonTotal);
        // Total starts at 2018, and max with 5 keeps at least 5 bars while fewer years have
        // passed; 2e7 under 2019 becomes 20000 at bar 1.
        int years = Calendar.getInstance().get(Calendar.YEAR) - 2018 + 1;
        assertEquals(Math.max(5, years), bars(f).size());
        assertEquals("2018", label(f, 0));
        assertEquals(20000f, bars(f).get(1).getY(), 0);
        assertOnlyActive(f, R.id.buttonTotal);

        later(300);
        click(f, R.id.buttonDay);
        assertOnlyActive(f, R.id.buttonDay);
    }

    @Test
    public void onlyTheNewestBuilderOfAHolderReachesTheViews() {
        AppTest.start();
        GraphCardFragment f = history();
        ActiveReferenceHolder holder = new ActiveReferenceHolder();
        List<Object> drawn = new ArrayList<>();
        for (String url : new String[]{"history/a", "history/b"}) {
            // Two builders share one holder and are built in order; the lambda is the
            // GraphDelegate and only records totalProduction, or null for null data.
            new FirebaseChartBuilder(null, BaseFirebaseChartBuilder.Type.Other)
                    .setActiveReferenceHolder(holder)
                    .setViewHolder(f.viewHolder)
                    .setFirebaseUrl(url)
                    .setGraphDelegate((data, animate, fcb, listener) -> drawn.add(data == null ? null : data.totalProduction))
                    .buildWithAnimation();
        }
        AppTest.put("history/a", map("production", 1));
        AppTest.put("history/b", map("production", 2));
        // Exactly two draws: one with null data, then history/b's with production 2, while the
        // write to history/a draws nothing.
        assertEquals(Arrays.asList(null, 2f), drawn);
    }
}
