/*
 * Runs the whole app under Robolectric as one test and reports what each page shows. It starts
 * BackendStandIn, points Application.SERVER_ADDRESS at it, builds MainActivity and then walks
 * every pager page. For each page it prints the page title, the error view's text and the page's
 * visible texts, and saves a PNG of the whole window in target/pages. Native graphics mode and the
 * tall w411dp-h1600dp screen decide what the drawn pictures contain.
 */
package nl.talnotec.privateapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendStandIn;
import nl.talnotec.privateapp.activities.MainActivity;
import nl.talnotec.privateapp.core.Application;

/**
 * The README's start command (start.sh): hosts the app under Robolectric with the backend
 * stand-in on 127.0.0.1 and the database stand-in loaded from -Dfirebase.data, then prints the
 * texts of each page and writes a PNG of it to target/pages/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        // Set before the activity is built, so the app's requests go to the backend started here.
        Application.SERVER_ADDRESS = backend.start();
        // AppTest.activity is assigned directly, so AppTest.page and idle work on this activity
        // without AppTest.start resetting the database tree.
        AppTest.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.idle();
        ViewPager pager = AppTest.activity.findViewById(R.id.pager);
        File dir = new File("target/pages");
        dir.mkdirs();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // AppTest.page selects the page and idles before returning its view, so the texts and
            // the picture are of that page.
            View page = AppTest.page(i);
            System.out.println("== page " + i + ": " + pager.getAdapter().getPageTitle(i));
            print(AppTest.activity.findViewById(R.id.error));
            print(page);
            // Drawing the decor view captures the toolbar, error view and page together at the
            // window's size.
            View root = AppTest.activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, "page-" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
        backend.stop();
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden view's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become " / " so each text prints on one line.
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
