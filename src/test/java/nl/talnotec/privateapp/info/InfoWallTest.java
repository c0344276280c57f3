/*
 * Robolectric tests of the info wall on page 3: a news list and an Instagram post pager, both fed
 * data at database paths after AppTest.start(). The news test checks row order and each row's
 * layout, checks that only a later row carries a divider, and checks that tapping a row either
 * opens its link or shows its content in an alert dialog. The pager test taps posts by page tag,
 * checks the link each one opens and the view-item event logged on settling, then tries the follow
 * button. Links that get opened are read back through nextUrl.
 */
package nl.talnotec.privateapp.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import nl.talnotec.privateapp.AppTest;
import nl.talnotec.privateapp.R;

@RunWith(RobolectricTestRunner.class)
public class InfoWallTest {

    /**
     * Takes the next started activity from Robolectric's queue, so each call consumes one intent.
     * It asserts that the intent is a view intent and returns its URI. If no activity was started,
     * the intent is null and the call fails.
     */
    private static String nextUrl() {
        Intent intent = shadowOf(AppTest.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void newsListsNewestFirstWithDateImageAndDividerRules() {
        AppTest.start();
        // Entry "a" has a date and a link but no image. Entry "b" has no date, an image and
        // content, and is expected to be listed first.
        AppTest.put("info/news", Map.of(
                "a", Map.of("subject", "Oud", "date", 1709294400000L, "url", "https://example.com/oud"),
                "b", Map.of("subject", "Nieuw", "image", "https://example.com/nieuw.jpg",
                        "content", Map.of("1", Map.of("text", "Vergadering")))));
        LinearLayout news = AppTest.page(3).findViewById(R.id.news);
        assertEquals(2, news.getChildCount());

        // Row: wrapper(divider?, row(column(date, subject), image?))
        ViewGroup first = (ViewGroup) ((ViewGroup) news.getChildAt(0)).getChildAt(0);
        // The first row's date view stays in the layout but is INVISIBLE, since entry "b" has no
        // date.
        ViewGroup firstText = (ViewGroup) first.getChildAt(0);
        assertEquals(View.INVISIBLE, firstText.getChildAt(0).getVisibility());
        assertEquals("Nieuw", ((TextView) firstText.getChildAt(1)).getText().toString());
        assertTrue(first.getChildAt(1) instanceof ImageView);

        ViewGroup second = (ViewGroup) news.getChildAt(1);
        // Only the second wrapper starts with a view tagged "divider"; the first wrapper's child 0
        // is already the row itself.
        assertEquals("divider", second.getChildAt(0).getTag());
        ViewGroup secondRow = (ViewGroup) second.getChildAt(1);
        assertEquals("1 maart 2024", ((TextView) ((ViewGroup) secondRow.getChildAt(0)).getChildAt(0)).getText().toString());
        // Without an image, the row holds just its text column.
        assertEquals(1, secondRow.getChildCount());

        // Tapping the wrapper of the entry with a url opens that url. Tapping the entry with
        // content opens a dialog titled with its subject instead.
        second.performClick();
        assertEquals("https://example.com/oud", nextUrl());
        news.getChildAt(0).performClick();
        AppTest.idle();
        assertEquals("Nieuw", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(AboutPageTest.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Vergadering|"));
    }

    @Test
    public void instagramPagerOpensPostsAndLogsViewItem() {
        AppTest.start();
        AppTest.put("info/instagram/posts", Map.of(
                "1", Map.of("id", "p1", "text", "Zonsopkomst", "image", "https://example.com/1.jpg", "url", "https://instagram.com/p/p1"),
                "2", Map.of("id", "p2", "text", "Onderhoud", "image", "https://example.com/2.jpg", "url", "https://instagram.com/p/p2")));
        ViewPager pager = AppTest.page(3).findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        // findViewWithTag compares with equals, so the boxed Integer 0 finds the page whose tag is
        // its position.
        pager.findViewWithTag(0).performClick();
        assertEquals("https://instagram.com/p/p1", nextUrl());

        // Passing false jumps without a smooth scroll; idling then lets the pager settle before
        // page 1's view is looked up.
        pager.setCurrentItem(1, false);
        AppTest.idle();
        pager.findViewWithTag(1).performClick();
        assertEquals("https://instagram.com/p/p2", nextUrl());
        // Settling back on the first post logs it as viewed.
        pager.setCurrentItem(0, false);
        AppTest.idle();
        Map.Entry<String, Bundle> event = FirebaseAnalytics.logged().get(FirebaseAnalytics.logged().size() - 1);
        assertEquals(FirebaseAnalytics.Event.VIEW_ITEM, event.getKey());
        assertEquals("p1", event.getValue().getString(FirebaseAnalytics.Param.ITEM_ID));

        // The card holding the follow button and the header divider sits three parents above the
        // pager.
        ViewGroup card = (ViewGroup) pager.getParent().getParent().getParent();
        View follow = card.findViewById(R.id.button);
        assertEquals(AppTest.activity.getString(R.string.instagram_follow), ((TextView) follow).getText().toString());
        follow.performClick();
        assertTrue(nextUrl().startsWith("https://instagram.com/"));
        assertFalse(card.findViewById(R.id.dividerHeader).isShown());
    }
}
