/*
 * Frame layout that holds one PowerView, passes database snapshots straight to it and tells it the
 * panel's shorter side whenever the panel's size changes.
 */
package nl.talnotec.privateapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.firebase.database.DataSnapshot;

/**
 * Panel of the live page; today it holds the power view.
 */
public class LivePanel extends FrameLayout {

    private final PowerView powerView;

    public LivePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        powerView = new PowerView(context);
        addView(powerView);
    }

    public void setData(DataSnapshot dataSnapshot) {
        powerView.setData(dataSnapshot);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shorter side is the largest square that fits, so a 400 by 700 panel passes 400.
        powerView.notifySizeChange(Math.min(w, h));
    }
}
