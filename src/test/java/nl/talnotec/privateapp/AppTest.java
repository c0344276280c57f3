package nl.talnotec.privateapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import nl.talnotec.privateapp.activities.MainActivity;
import nl.talnotec.privateapp.core.Constants;
import nl.talnotec.privateapp.history.fragments.BaseGraphCardFragment;
import nl.talnotec.privateapp.live.fragments.LiveCardFragment;

/**
 * Starts the app as its manifest does and feeds it through the database stand-in. start() empties
 * the tree and writes a status (online, ok) for every turbine, which the live page needs.
 */
public final class AppTest {

    public static MainActivity activity;

    public static ActivityController<MainActivity> start() {
        try {
            // The pages are kept in static fields, which outlive an activity in one test JVM.
            for (Class<?> c : new Class<?>[]{LiveCardFragment.class, BaseGraphCardFragment.class}) {
                java.lang.reflect.Field field = c.getDeclaredField("fragment");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The live page reads a status for every turbine number, so the list must cover them. The
        // tree is replaced in one write, so no page of an earlier test hears the list missing.
        java.util.List<Object> statuses = new java.util.ArrayList<>();
        for (int i = 0; i <= java.util.Arrays.stream(Constants.turbineNumbers).max().getAsInt(); i++) {
            statuses.add(java.util.Map.of("s", 4L, "e", 0L));
        }
        FirebaseDatabase.getInstance().getReference().setValue(java.util.Map.of("live-data", java.util.Map.of("turbine-status", statuses)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return controller;
    }

    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Selects page i of the main screen and returns that page's view.
     */
    public static View page(int i) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(i, false);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }
}
