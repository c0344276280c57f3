/*
 * Custom view that shows a power reading as a donut progress arc plus a short text label, both
 * filled from a Firebase DataSnapshot. init inflates the layout and only then builds ViewHolder,
 * whose initializer looks up both child views. setData reads the "power" child, divides it by
 * 1000, formats it and updates the arc and the label.
 */
package nl.talnotec.privateapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.firebase.database.DataSnapshot;

import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.core.DLog;

public class PowerView extends FrameLayout {

    private ViewHolder viewHolder;

    public PowerView(Context context) {
        super(context);
        init();
    }

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PowerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.view_power, this);
        // Must follow inflate, since the ViewHolder initializer calls findViewById and would find
        // no children before it.
        viewHolder = new ViewHolder();

        // Placeholder arc value shown until setData is called.
        viewHolder.arcProgress.setProgress(25);
    }

    public void notifySizeChange(int available) {
    }

    public void setData(DataSnapshot dataSnapshot) {
        DLog.v("PowerView", "data: " + dataSnapshot);
        // Snapshots without "power" leave the view unchanged.
        if (dataSnapshot.hasChild("power")) {
            // For example, 2500 gives 2.5.
            float mW = dataSnapshot.child("power").getValue(Long.class) / 1000f;
            String shortValue;
            if (mW < 10f) {
                // one decimal, comma as separator, "0,0" shown as "0"
                shortValue = Math.round(mW * 10f) / 10f + "";
                // Example: 2.46 rounds to 2.5 and shows "2,5", while 0.04 rounds to 0.0 and shows
                // "0".
                shortValue = shortValue.replace(".", ",").replace("0,0", "0");
            } else {
                // Example: 12.6 shows "13".
                shortValue = "" + Math.round(mW);
            }
            DLog.v("PowerView", mW + " -> " + shortValue);
            // The arc is capped at the farm_capacity resource value.
            viewHolder.arcProgress.setProgress(Math.min(mW, getResources().getInteger(R.integer.farm_capacity)));
            viewHolder.mw0.setText(shortValue);
        }
    }

    class ViewHolder {
        DonutProgress arcProgress;
        TextView mw0;

        {
            arcProgress = findViewById(R.id.powerProgress);
            mw0 = findViewById(R.id.mw0);
        }
    }

}
