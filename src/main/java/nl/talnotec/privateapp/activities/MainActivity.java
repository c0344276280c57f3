/*
 * Sets up the main screen from activity_main: the toolbar as action bar, an error line, and the
 * pager whose pages come from MainViewPagerAdapter. showError lets other code put text in the
 * error line or hide it.
 */
package nl.talnotec.privateapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.core.AppActivity;
import nl.talnotec.privateapp.core.MainViewPagerAdapter;

public class MainActivity extends AppActivity {

    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // showError uses this field, so it works only after onCreate has run.
        errorView = findViewById(R.id.error);

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new MainViewPagerAdapter(savedInstanceState, getSupportFragmentManager(), viewPager));
    }

    /**
     * Shows the text in the error line; an empty text hides the line.
     */
    public void showError(String error) {
        errorView.setText(error);
        errorView.setVisibility(error.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
