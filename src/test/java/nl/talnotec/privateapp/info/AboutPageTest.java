/*
 * Robolectric tests of the about page and of two topic dialogs. Each test first calls
 * AppTest.start(), then gives data at a database path, then opens a page by its index. The first
 * test renders info/about/content as a text view and an image view, taps the feedback row and
 * reads back what was stored under feedback/about/ plus the device UUID. The second test taps a
 * status icon on page 0 and a history circle on page 1, and looks for each topic's text in the
 * newest alert dialog. The texts helper flattens a view tree so these checks can search it;
 * InfoWallTest reuses it.
 */
package nl.talnotec.privateapp.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import nl.talnotec.privateapp.AppTest;
import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.core.CustomValueEventListener;
import nl.talnotec.privateapp.core.UUID;

@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {

    /**
     * Walks the tree depth first and joins the text of every TextView, each followed by "|"; other
     * leaf views add nothing. For a group holding TextView "A" and a nested group with TextView
     * "B", the result is "A|B|". So contains("Stil voor vogels|") only matches where that text
     * ends a view's text.
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    @Test
    public void aboutPageShowsItemsAndStoresFeedback() {
        AppTest.start();
        // The bold tag must not reach the shown text: the first child is expected to read plain
        // "Over het park".
        AppTest.put("info/about/content", Map.of(
                "1", Map.of("text", "<b>Over</b> het park"),
                "2", Map.of("image", "https://example.com/park.jpg")));
        LinearLayout container = AppTest.page(2).findViewById(R.id.container);

        assertEquals("Over het park", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(container.getChildAt(1) instanceof ImageView);
        // The last entry in the logged list is the newest analytics event, and opening page 2 must
        // have made it the "wall" one.
        assertEquals(FirebaseAnalytics.logged().get(FirebaseAnalytics.logged().size() - 1).getKey(), "wall");

        // The feedback row is the container's third child. Clicking its child 2 stores false, as
        // asserted below, and its child 0 then shows the thanks text.
        ViewGroup feedback = (ViewGroup) container.getChildAt(2);
        feedback.getChildAt(2).performClick();
        // Idling the main looper lets the work posted by the click run before the value is read
        // back.
        AppTest.idle();
        // A one-element array carries the value out of the listener, because an anonymous class
        // can only capture effectively final locals.
        Object[] stored = new Object[1];
        FirebaseDatabase.getInstance().getReference().child("feedback/about/" + UUID.get())
                .addListenerForSingleValueEvent(new CustomValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        stored[0] = snapshot.getValue();
                    }
                });
        // A second idle delivers the single-value callback, so stored[0] is filled before the
        // assertion.
        AppTest.idle();
        assertEquals(false, stored[0]);
        assertEquals(AppTest.activity.getString(R.string.feedback_thanks), ((TextView) feedback.getChildAt(0)).getText().toString());
    }

    @Test
    public void statusIconAndHistoryCircleOpenTopicDialogs() {
        AppTest.start();
        AppTest.put("info/topics", Map.of(
                "circle-status-environment", Map.of("content", Map.of("1", Map.of("text", "Stil voor vogels"))),
                "circle-history-production", Map.of("content", Map.of("1", Map.of("text", "Totale productie")))));

        AppTest.page(0).findViewById(R.id.statusBird).performClick();
        AppTest.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppTest.activity.getString(R.string.status_bird), shadowOf(dialog).getTitle().toString());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Stil voor vogels|"));

        AppTest.page(1).findViewById(R.id.productionHolder).performClick();
        AppTest.idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Unlike the status icon's dialog, the history circle's dialog has an empty title, and
        // tapping it logs the topic key as item_name.
        assertEquals("", shadowOf(dialog).getTitle().toString());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Totale productie|"));
        assertEquals("circle-history-production", FirebaseAnalytics.logged().get(FirebaseAnalytics.logged().size() - 1).getValue().getString("item_name"));
    }
}
