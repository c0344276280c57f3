/*
 * Robolectric tests of the main activity, started through AppTest. The first covers sign-in, the
 * four pages and their titles, the park error banner, and that the static page fragments get new
 * views in a second activity. The second covers how BaseFB's buffered connection listeners and its
 * last-synced stamp follow the database going offline and online. Local broadcasts are collected
 * in one list, in order, so the assertions compare exactly the actions heard.
 */
package nl.talnotec.privateapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.talnotec.privateapp.AppTest;
import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.core.Pref;
import nl.talnotec.privateapp.firebase.BaseFB;
import nl.talnotec.privateapp.history.fragments.BaseGraphCardFragment;
import nl.talnotec.privateapp.live.fragments.LiveCardFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    private void listen(String action) {
        // Registered on the application's LocalBroadcastManager, so broadcasts sent from any
        // activity in the test reach it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(action));
    }

    @Test
    public void startShowsFourPagesSignsInAndShowsParkErrors() {
        // Listening starts before AppTest.start so the sign-in broadcast sent during startup is
        // caught, and the assertion expects exactly one.
        listen("INTENT_SIGNED_IN");
        ActivityController<MainActivity> controller = AppTest.start();
        assertEquals(List.of("INTENT_SIGNED_IN"), broadcasts);
        assertNotNull(AppTest.activity.findViewById(R.id.toolbar).findViewById(R.id.weather));

        ViewPager pager = AppTest.activity.findViewById(R.id.pager);
        // The last title is read from resources, so only the first three are fixed strings.
        String[] titles = {"Live", "Historie", "Over", AppTest.activity.getString(R.string.news)};
        for (int i = 0; i < 4; i++) {
            // page(i) selects as well as returns the page, so each page must in turn be shown and
            // be the current item.
            assertTrue(AppTest.page(i).isShown());
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }

        // The live page reads the park data while it is resumed.
        AppTest.page(0);
        TextView error = AppTest.activity.findViewById(R.id.error);
        Map<String, Object> park = new HashMap<>();
        // Seconds since the epoch, written as a string.
        park.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        park.put("error", "Storing in het park");
        AppTest.put("live-data/park", park);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Storing in het park", error.getText().toString());
        // An empty error string hides the banner again, and it must be GONE rather than INVISIBLE.
        AppTest.put("live-data/park/error", "");
        assertEquals(View.GONE, error.getVisibility());

        // Started again after the activity is gone, the pages are built anew in the new activity.
        controller.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.idle();
        // The same fragment instances must now hold views made in the new activity, not in the
        // destroyed one.
        assertSame(next, LiveCardFragment.getInstance().viewHolder.view.getContext());
        assertSame(next, BaseGraphCardFragment.getInstance().viewHolder.view.getContext());
    }

    @Test
    public void connectionStateHidesShortOfflineBlipsFromBufferedListeners() {
        AppTest.start();
        // Listening starts after start, so only broadcasts from the connection changes below enter
        // the list.
        listen(BaseFB.INTENT_FB_DID_GO_ONLINE);
        List<Boolean> heard = new ArrayList<>();
        BaseFB.addBufferedConnectionListener("test", new BaseFB.BufferedConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isOnline) {
                heard.add(isOnline);
            }
        });

        // Offline: isOnline turns false at once, and setLastSynced stores nothing while offline.
        FirebaseDatabase.getInstance().goOffline();
        AppTest.idle();
        assertFalse(BaseFB.isOnline());
        BaseFB.setLastSynced();
        assertFalse(Pref.get().contains("last-synced"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After a 3 second gap the online broadcast is sent once, and 5 seconds later the buffered
        // listener has heard one true and no false, so the short gap never reached it.
        FirebaseDatabase.getInstance().goOnline();
        AppTest.idle();
        assertEquals(List.of(BaseFB.INTENT_FB_DID_GO_ONLINE), broadcasts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(true), heard);
        // Online again, setLastSynced now stores the last-synced preference.
        BaseFB.setLastSynced();
        assertTrue(Pref.get().contains("last-synced"));

        FirebaseDatabase.getInstance().goOffline();
        AppTest.idle();
        // A longer drop is not passed on at once; only after 5 more seconds does the buffered
        // listener hear false.
        assertEquals(List.of(true), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(true, false), heard);
    }
}
