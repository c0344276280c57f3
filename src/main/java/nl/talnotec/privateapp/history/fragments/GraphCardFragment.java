/*
 * Drives the history card's day and total views on top of BaseGraphCardFragment. It wires the day
 * and total buttons, chooses which graph to build from the current period and type, and fills four
 * summary circles from a database value listener. A click maps its button to a period code with
 * type 1; buildGraph then turns the current period into a graph, marks its button and logs a
 * select-content event before the base class finishes. Selecting a bar shows a formatted label
 * that fades after three seconds and then clears the highlight. Only one circle listener is kept
 * attached at a time.
 */
package nl.talnotec.privateapp.history.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;

import java.text.NumberFormat;

import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.core.CustomValueEventListener;
import nl.talnotec.privateapp.core.DLog;
import nl.talnotec.privateapp.core.HistoryData;
import nl.talnotec.privateapp.core.UnitUtility;
import nl.talnotec.privateapp.firebase.FB;
import nl.talnotec.privateapp.firebase.FBLog;
import nl.talnotec.privateapp.views.CircleDataView;

public class GraphCardFragment extends BaseGraphCardFragment {

    /**
     * Extends the base holder with the day and total buttons, the four summary circles and the
     * floating label for a selected bar; the base constructor runs first, so its views are bound
     * before these.
     */
    public static class ViewHolder extends BaseViewHolder {
        TextView dayButton;
        TextView availabilityButton;
        TextView totalButton;

        public CircleDataView circleProduction, circleFullload, circleHouseholds, circleCo2;
        public RelativeLayout highlightedValueContainerView;
        public TextView highlightedValueTextView;

        public ViewHolder(final View view) {
            super(view);

            dayButton = view.findViewById(R.id.buttonDay);
            totalButton = view.findViewById(R.id.buttonTotal);

            circleProduction = view.findViewById(R.id.production);
            circleFullload = view.findViewById(R.id.fullload);
            circleHouseholds = view.findViewById(R.id.households);
            circleCo2 = view.findViewById(R.id.co2);

            highlightedValueContainerView = view.findViewById(R.id.highlightedValue);
            highlightedValueTextView = view.findViewById(R.id.highlightedValueText);
        }
    }

    /**
     * Defers entirely to the base class; this class hooks up its own buttons in loadUI instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadUI() {
        // The base class goes first so its own buttons are wired; only the two buttons this class
        // adds are registered here, and both route to onClick below.
        super.loadUI();

        viewHolder.dayButton.setOnClickListener(this);
        viewHolder.totalButton.setOnClickListener(this);
    }

    @Override
    public void resetAllButtons() {
        // After the base reset, the day and total buttons get the idle text color and their
        // parents the idle background, so each button's parent must be a LinearLayout or the cast
        // throws.
        super.resetAllButtons();
        viewHolder.dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.graphButtonTextColor));
        viewHolder.totalButton.setTextColor(ContextCompat.getColor(getContext(), R.color.graphButtonTextColor));
        ((LinearLayout)viewHolder.dayButton.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.graphButtonBackground));
        ((LinearLayout)viewHolder.totalButton.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.graphButtonBackground));
    }

    @Override
    protected void buildGraph() {
        String selectedContent = "";

        // Period 1 builds the day graph; period 4 builds the total graph only when the type is 1.
        // Any other pair builds nothing here, marks no button in this class and logs an empty item
        // id, leaving the graph to super.buildGraph.
        switch (currentPeriod) {
            case 1:
                setButtonActive(viewHolder.dayButton);
                buildDayGraph();
                selectedContent = "day";
                break;
            case 4:
                if (currentType == 1) {
                    setButtonActive(viewHolder.totalButton);
                    buildTotalGraph();
                    selectedContent = "total";
                }
                break;
        }
        // Logged on every build, before the base class builds its part.
        FBLog.e(FirebaseAnalytics.Event.SELECT_CONTENT, FirebaseAnalytics.Param.CONTENT_TYPE, "historyPeriod", FirebaseAnalytics.Param.ITEM_ID, selectedContent);

        super.buildGraph();
    }

    /**
     * Detaches the previous listener before attaching one for url, so only one path feeds the
     * circles. A value listener keeps firing on every change until the next call replaces it.
     */
    @Override
    public void setCircleValues(String url) {

        // Null only before the first call; afterwards it holds the reference from the previous
        // call, whose listener is detached here.
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
        }

        // Read once per call and captured by the listener, so every update for this path divides
        // by the same capacity.
        final int farmCapacity = getResources().getInteger(R.integer.farm_capacity);

        databaseRef = FB.get(url);
        valueEventListener = new CustomValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                DLog.v("GCFdata", dataSnapshot.toString());

                // A null parse result leaves the circles showing their previous values.
                HistoryData historyData = HistoryData.parse(dataSnapshot);

                if (historyData != null) {

                    final NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    // Full load is totalProduction divided by 1000 and then by the farm capacity:
                    // 5000 with a capacity of 10 gives 5000 / 1000 / 10 = 0.5.
                    float calculatedFullLoad = (float) historyData.totalProduction / 1000;
                    calculatedFullLoad = calculatedFullLoad / farmCapacity;

                    // Unit indexes passed to UnitUtility: production moves from 0 to 1 above 1000,
                    // and full load drops from 1 to 0 above 100. With 5000 and a capacity of 10,
                    // production uses 1 and full load keeps 1.
                    int unitProduction = 0;
                    int unitFullLoad = 1;

                    if (calculatedFullLoad > 100) {
                        unitFullLoad = 0;
                    }
                    if (historyData.totalProduction > 1000) {
                        unitProduction = 1;
                    }
                    // The production circle gets totalProduction times 1000 in Wh, so 5000 is
                    // passed as 5,000,000 together with the unit index chosen above.
                    viewHolder.circleProduction.setValue(UnitUtility.getValueWithUnit(historyData.totalProduction * 1000, unitProduction, "Wh"));
                    viewHolder.circleFullload.setValue(UnitUtility.getValueWithUnit(calculatedFullLoad, unitFullLoad, getString(R.string.hours).toUpperCase(), false));
                    viewHolder.circleHouseholds.setValue(numberFormat.format(historyData.households));
                    // Households use the device locale's number grouping; CO2 always uses unit
                    // index 0 with the upper-cased tonne label.
                    viewHolder.circleCo2.setValue(UnitUtility.getValueWithUnit(historyData.co2, 0, getString(R.string.tonne).toUpperCase()));
                }

            }
        };
        // Kept in the fields so the next call can detach exactly this listener.
        databaseRef.addValueEventListener(valueEventListener);

    }

    /**
     * Enables or disables both buttons and colors them to match. When disabling while day or total
     * is the active period, it clicks month or year instead, so the graph moves off the disabled
     * view; that click goes through onClick like a user tap.
     */
    protected void dayAndTotalButtonEnabled(boolean buttonEnabled){
        viewHolder.dayButton.setEnabled(buttonEnabled);
        viewHolder.totalButton.setEnabled(buttonEnabled);

        if(buttonEnabled) {
            viewHolder.dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            viewHolder.totalButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }else{
            viewHolder.dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.unitColor));
            viewHolder.totalButton.setTextColor(ContextCompat.getColor(getContext(), R.color.unitColor));
            if(currentPeriod == 1){
                viewHolder.monthButton.performClick();
            }
            if(currentPeriod == 4){
                viewHolder.yearButton.performClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after the base class has handled the click and does nothing while buttonsEnabled is
        // false. Periods are coded 1 day, 2 month, 3 year, 4 total, and every button sets type 1.
        if (buttonsEnabled) {
            switch (v.getId()) {
                case R.id.buttonDay:
                    setActivePeriod(1);
                    setActiveType(1);
                    break;
                case R.id.buttonMonth:
                    setActivePeriod(2);
                    setActiveType(1);
                    break;
                case R.id.buttonYear:
                    setActivePeriod(3);
                    setActiveType(1);
                    break;
                case R.id.buttonTotal:
                    setActivePeriod(4);
                    setActiveType(1);
                    break;
            }
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        super.onValueSelected(e, h);

        DLog.v("GRAPH", h.toString());

        // The base class is notified first; a null highlight changes nothing here.
        if (h == null) {
            return;
        }

        String text = "";
        // Builds the label from the bar's x and y. Day shows x as an hour, so x 13 reads "13:00:
        // "; month adds 1, so x 0 reads "1: "; year indexes the array, so x must be 0 to 11; any
        // other type adds 2018, so x 2 reads "2020: ". Day and month scale y by 1000 before the Wh
        // unit, while year and the default scale it by 1000 * 1000.
        switch (firebaseChartBuilder.type) {
            case Day:
                text = String.format("%.0f:00", h.getX()) + ": " + UnitUtility.getLargeValueWithUnit(h.getY() * 1000, 0, "Wh", true);
                break;
            case Month:
                text = String.format("%.0f", h.getX() + 1) + ": " + UnitUtility.getLargeValueWithUnit(h.getY() * 1000, 0, "Wh", true);
                break;
            case Year:
                String[] months = {"jan", "feb", "mrt", "apr", "mei", "jun", "jul", "aug", "sep", "okt", "nov", "dec"};
                int index = (int) h.getX();
                text = months[index] + ": " + UnitUtility.getLargeValueWithUnit(h.getY() * 1000 * 1000, 0, "Wh", true);
                break;
            default:
                text = String.format("%.0f", h.getX() + 2018) + ": " + UnitUtility.getLargeValueWithUnit(h.getY() * 1000 * 1000, 0, "Wh", true);
                break;
        }

        // Shows the label at full opacity and restarts the fade. The pending animation is
        // cancelled first, so a new selection keeps the label up for another 3000 ms before the
        // 300 ms fade.
        viewHolder.highlightedValueTextView.setVisibility(View.VISIBLE);
        viewHolder.highlightedValueTextView.setText(text);
        viewHolder.highlightedValueTextView.animate().cancel();
        viewHolder.highlightedValueTextView.setAlpha(1f);
        viewHolder.highlightedValueTextView.animate()
                .alpha(0).setDuration(300).setStartDelay(3000)
                .setListener(new Animator.AnimatorListener() {

                    // Per-animation flag: cancelling an animator also reports its end, so without
                    // this flag an interrupted fade would clear the highlight that the newer
                    // selection just set.
                    boolean cancelled = false;

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled) {
                            // Only a fade that ran to its end clears the chart highlight; a
                            // dataset index of -1 removes all highlighting.
                            viewHolder.barChart.highlightValue(0, -1);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    @Override
    public void onNothingSelected() {
        super.onNothingSelected();
        // Hides the label at once instead of waiting for the fade.
        viewHolder.highlightedValueTextView.setVisibility(View.GONE);
    }
}
