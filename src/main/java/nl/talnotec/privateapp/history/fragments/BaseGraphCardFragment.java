/*
 * Shows a history card with a bar chart and four summary circles (CO2, households, hours,
 * production) filled from Firebase. Choosing a period or type goes through setActivePeriod or
 * setActiveType into buildGraph. buildGraph highlights the chosen button and, for month and year,
 * rebuilds the chart through a FirebaseChartBuilder, then binds the circles to the same database
 * path through setCircleValues. Two live subscriptions are held at a time, one inside
 * firebaseChartBuilder and one on databaseRef, and each rebuild, as well as onDestroy, removes the
 * old one first. The chart builder reports back through onButtonStatusChange to gate period
 * clicks, and a local sign-in broadcast, registered only between onResume and onPause, triggers a
 * rebuild.
 */
package nl.talnotec.privateapp.history.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.text.NumberFormat;
import java.util.Calendar;

import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.core.ActiveReferenceHolder;
import nl.talnotec.privateapp.core.AlertDialogContentBuilder;
import nl.talnotec.privateapp.core.CustomValueEventListener;
import nl.talnotec.privateapp.core.DLog;
import nl.talnotec.privateapp.core.HistoryData;
import nl.talnotec.privateapp.core.SharableView;
import nl.talnotec.privateapp.core.SharableViewHolder;
import nl.talnotec.privateapp.core.UnitUtility;
import nl.talnotec.privateapp.firebase.FB;
import nl.talnotec.privateapp.firebase.FBLog;
import nl.talnotec.privateapp.history.core.BaseFirebaseChartBuilder;
import nl.talnotec.privateapp.history.core.CalendarBuilder;
import nl.talnotec.privateapp.history.core.FirebaseChartBuilder;

/**
 * Acts as its own click listener, chart button-status listener and chart selection listener, so
 * the views and builders call back into this instance.
 */
public class BaseGraphCardFragment extends Fragment implements View.OnClickListener, SharableView, BaseFirebaseChartBuilder.ButtonStatusListener, OnChartValueSelectedListener {

    /**
     * Created once in onCreateView and kept while this instance lives, so a recreated view reuses
     * the same inflated layout and the views found in it.
     */
    public GraphCardFragment.ViewHolder viewHolder;
    // 1 = production, 3 = percentage
    int currentType = 1;
    // 1 = day, 2 = month, 3 = year, 4 = total
    int currentPeriod = 1;
    /**
     * One holder passed to every chart builder, so it survives across rebuilds instead of being
     * recreated for each period.
     */
    ActiveReferenceHolder activeReferenceHolder = new ActiveReferenceHolder();
    /**
     * Database path and listener for the summary circles; setCircleValues replaces them together,
     * and they must stay paired so removeEventListener detaches the listener actually registered
     * on that path.
     */
    DatabaseReference databaseRef;
    CustomValueEventListener valueEventListener;
    /**
     * The builder behind the current chart; kept so its listener can be removed before the next
     * build and in onDestroy.
     */
    FirebaseChartBuilder firebaseChartBuilder;
    /**
     * Offset passed to the URL and title helpers; last-bar highlighting is turned on only when it
     * is zero, and clicking the already active period still rebuilds when it is not zero.
     */
    protected int timeDelta = 0;
    static GraphCardFragment fragment;
    /**
     * Read from resources in onCreateView and used as the divisor for the hours circle, so it must
     * be set before circle data arrives.
     */
    private int farmCapacity;
    /**
     * Updated by the chart builder through onButtonStatusChange; while false, month and year
     * clicks are ignored.
     */
    protected boolean buttonsEnabled = true;
    /**
     * Max value for the year chart when the type is not percentage; nothing in this file assigns
     * it after its initial 0.
     */
    int yearGraphMaxValue = 0;

    /**
     * Returns one shared GraphCardFragment held in a static field; the first call creates it and
     * later calls reuse it until it is destroyed.
     */
    public static GraphCardFragment getInstance() {
        if (fragment == null) {
            fragment = new GraphCardFragment();
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check lets a later onCreateView on the same instance reuse the inflated view
        // instead of inflating again.
        if (viewHolder == null) {
            viewHolder = new GraphCardFragment.ViewHolder(inflater.inflate(R.layout.fragment_historygraph, container, false));

        }

        // The circle holders are wired on every view creation; onClick turns their clicks into
        // info dialogs.
        viewHolder.productionHolder.setOnClickListener(this);
        viewHolder.hoursHolder.setOnClickListener(this);
        viewHolder.householdsHolder.setOnClickListener(this);
        viewHolder.co2Holder.setOnClickListener(this);


        // Loaded before any circle listener is attached, since the hours calculation divides by
        // it.
        farmCapacity = getResources().getInteger(R.integer.farm_capacity);
        loadUI();
        return viewHolder.view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Restores the button highlight and chart for the remembered period each time the fragment
        // returns to the foreground; skipped when no activity is attached.
        if (getActivity() != null) {

            setActivePeriod(currentPeriod);


        }

        // Registered here and removed in onPause, so the sign-in broadcast rebuilds the graph only
        // while the fragment is resumed; the two calls must stay paired to avoid a duplicate or
        // leaked receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiverAuth,
                new IntentFilter("INTENT_SIGNED_IN"));

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiverAuth);
    }


    /**
     * Wires only the month and year buttons to onClick; each is checked because findViewById
     * yields null when the layout has no view with that id.
     */
    public void loadUI() {
        if (viewHolder.monthButton != null) {
            viewHolder.monthButton.setOnClickListener(this);
        }

        if (viewHolder.yearButton != null) {
            viewHolder.yearButton.setOnClickListener(this);
        }
    }


    /**
     * Stores the period first because buildGraph reads currentPeriod to pick the button and chart;
     * resetting before building clears the old highlight so only one button looks active.
     */
    public void setActivePeriod(int period) {
        currentPeriod = period;

        resetAllButtons();

        buildGraph();
    }

    /**
     * Changing the type rebuilds the chart for the current period, because the type drives the
     * divide factor, max value, Y label, legend and autoscale in each builder.
     */
    public void setActiveType(int type) {

        currentType = type;
        resetAllButtons();

        buildGraph();

    }

    /**
     * Resets only the month and year buttons to the inactive text and background colors; the day
     * and total buttons are not touched here.
     */
    public void resetAllButtons() {

        if (viewHolder.monthButton != null) {
            viewHolder.monthButton.setTextColor(ContextCompat.getColor(getContext(), R.color.graphButtonTextColor));
        }

        if (viewHolder.yearButton != null) {
            viewHolder.yearButton.setTextColor(ContextCompat.getColor(getContext(), R.color.graphButtonTextColor));
        }

        // The button's parent must be a LinearLayout, otherwise this cast throws. Reset clears the
        // parent's background, the same cell that setButtonActive colors.
        if (viewHolder.monthButton != null) {
            ((LinearLayout) viewHolder.monthButton.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.graphButtonBackground));
        }

        if (viewHolder.yearButton != null) {
            ((LinearLayout) viewHolder.yearButton.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.graphButtonBackground));
        }

    }

    /**
     * Colors the button's parent cell and its text as active; does nothing when detached from a
     * context or when the button is null, as a button missing from the layout would be.
     */
    public void setButtonActive(TextView button) {

        if (getContext() != null) {
            if (button != null) {
                ((View) button.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.graphButtonBackgroundActive));
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.graphButtonTextColorActive));
            }
        }
    }

    /**
     * Runs buildGraph again for the current period and type whenever the sign-in broadcast arrives
     * while registered.
     */
    private BroadcastReceiver mMessageReceiverAuth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            buildGraph();

        }
    };


    /**
     * Returns early while the activity is finishing, so no builder or database listener is
     * attached to a screen being torn down.
     */
    protected void buildGraph() {

        if (getActivity().isFinishing()) {
            return;
        }

        String selectedContent = "";

        // Maps the period code to its button and, for month and year, to its chart builder; the
        // label chosen here is sent with the analytics event below.
        switch (currentPeriod) {
            case 1: setButtonActive(viewHolder.dayButton); selectedContent = "day";break;
            case 2: setButtonActive(viewHolder.monthButton); buildMonthGraph(); selectedContent = "month"; break;
            case 3: setButtonActive(viewHolder.yearButton); buildYearGraph();  selectedContent = "year";break;
            case 4: setButtonActive(viewHolder.totalButton);selectedContent = "total"; break;
        }

        // Logs the selected period as a content-selection event with the label set in the switch.
        FBLog.e("select_content", "content_type", "historyPeriod", "item_id", selectedContent);
    }


    /**
     * Both subscriptions are detached here; otherwise Firebase could keep calling into this
     * fragment and writing to its views after destruction.
     */
    @Override
    public void onDestroy() {

        // unregister listener from the graph
        if (firebaseChartBuilder != null) {
            firebaseChartBuilder.removeListener();
        }

        // unregister listener for the circles
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
        }

        // A new activity gets a new shared instance with its own views.
        if (fragment == this) fragment = null;
        super.onDestroy();
    }

    /**
     * Removing the previous builder's listener before creating a new one keeps a single chart
     * subscription alive; the new builder is stored so the next rebuild or onDestroy can remove
     * it.
     */
    public void buildDayGraph() {
        // unregister listener from the graph
        if (firebaseChartBuilder != null) {
            firebaseChartBuilder.removeListener();
        }


        // Day chart: 24 bars, with the resource max value and divide factor applied only for
        // production, autoscale only for percentage, and unconfirmed values only when the resource
        // flag is on and the type is production.
        firebaseChartBuilder = getFirebaseChartBuilder(getContext(), BaseFirebaseChartBuilder.Type.Day)
                .setTimeDelta(timeDelta)
                .setActiveReferenceHolder(activeReferenceHolder)
                .setViewHolder(viewHolder)
                .setChartTitle(FirebaseChartBuilder.Companion.getChartTitleDay(getContext(), timeDelta))
                .setPageTitle(FirebaseChartBuilder.Companion.getChartTitleDay(getContext(), timeDelta))
                .setFirebaseUrl(FirebaseChartBuilder.Companion.getFirebaseUrlDay(timeDelta))
                .setDataType(currentType)
                .setHighlightLastBar(getResources().getBoolean(R.bool.highlight_last_bar) && timeDelta == 0)
                .setMaxElements(24)
                .setMaxValue(currentType == 1 ? getResources().getInteger(R.integer.max_value_day_graph) : 0)
                .setNamesFormatter(new BaseFirebaseChartBuilder.DayNamesFormatter())
                .setDivideFactor(currentType == 1 ? getResources().getInteger(R.integer.divide_factor_day) : 1)
                .setYLabel(FirebaseChartBuilder.Companion.getYLabel(currentType))
                .setHasUnconfirmedValues(getResources().getBoolean(R.bool.use_unconfirmed_values) && currentType == 1)
                .setLegend(FirebaseChartBuilder.Companion.buildLegend(getContext(), getResources().getBoolean(R.bool.show_legend_production), false,  currentType == 1, getResources().getBoolean(R.bool.show_legend_current)))
                .setAutoscale(currentType == 3, 10)
                .setButtonStatusListener(this)
                .setHighlightListener(this)
                .buildWithAnimation();

        // Binds the circles to the same URL the chart uses, so they summarise the day being shown.
        setCircleValues(FirebaseChartBuilder.Companion.getFirebaseUrlDay(timeDelta));

    }

    public void buildMonthGraph() {

        // unregister listener from the graph
        if (firebaseChartBuilder != null) {
            firebaseChartBuilder.removeListener();
        }


        // Month chart: up to 31 bars numbered from 1, with a fixed max of 100 for percentage; no
        // time delta is passed to the builder itself, but timeDelta still picks the title and URL.
        firebaseChartBuilder = getFirebaseChartBuilder(getContext(), BaseFirebaseChartBuilder.Type.Month)
                .setActiveReferenceHolder(activeReferenceHolder)
                .setViewHolder(viewHolder)
                .setChartTitle(FirebaseChartBuilder.Companion.getChartTitleMonth(getContext(), timeDelta))
                .setPageTitle(FirebaseChartBuilder.Companion.getChartTitleMonth(getContext(), timeDelta))
                .setFirebaseUrl(FirebaseChartBuilder.Companion.getFirebaseUrlMonth(timeDelta))
                .setDataType(currentType)
                .setHighlightLastBar(getResources().getBoolean(R.bool.highlight_last_bar) && timeDelta == 0)
                .setMaxElements(31)
                .setStartElement(1)
                .setMaxValue(currentType == 3 ? 100 : 0)
                .setDivideFactor(currentType == 1 ? getResources().getInteger(R.integer.divide_factor_month) : 1)
                .setYLabel(FirebaseChartBuilder.Companion.getYLabel(currentType))
                .setHasUnconfirmedValues(getResources().getBoolean(R.bool.use_unconfirmed_values) && currentType == 1)
                .setLegend(FirebaseChartBuilder.Companion.buildLegend(getContext(), getResources().getBoolean(R.bool.show_legend_production), false,  currentType == 1, getResources().getBoolean(R.bool.show_legend_current)))
                .setButtonStatusListener(this)
                .setHighlightListener(this)
                .buildWithAnimation();


        // Binds the circles to the same month URL as the chart.
        setCircleValues(FirebaseChartBuilder.Companion.getFirebaseUrlMonth(timeDelta));

    }

    public void buildYearGraph() {

        // unregister listener from the graph
        if (firebaseChartBuilder != null) {
            firebaseChartBuilder.removeListener();
        }


        // Year chart: 12 bars numbered from 1; the projected URL is null, unconfirmed values are
        // off, and the legend's third flag is always false, whatever the type.
        firebaseChartBuilder = getFirebaseChartBuilder(getContext(), BaseFirebaseChartBuilder.Type.Year)
                .setActiveReferenceHolder(activeReferenceHolder)
                .setViewHolder(viewHolder)
                .setChartTitle(FirebaseChartBuilder.Companion.getChartTitleYear(getContext(), timeDelta))
                .setPageTitle(FirebaseChartBuilder.Companion.getChartTitleYear(getContext(), timeDelta))
                .setFirebaseUrl(FirebaseChartBuilder.Companion.getFirebaseUrlYear(timeDelta))
                .setProjectedFirebaseUrl(null)
                .setDataType(currentType)
                .setHighlightLastBar(getResources().getBoolean(R.bool.highlight_last_bar) && timeDelta == 0)
                .setMaxElements(12)
                .setStartElement(1)
                .setMaxValue(currentType == 3 ? 100 : yearGraphMaxValue)
                .setDivideFactor(currentType == 1 ? getResources().getInteger(R.integer.divide_factor_year) : 1)
                .setNamesFormatter(new BaseFirebaseChartBuilder.YearNamesFormatter())
                .setYLabel(FirebaseChartBuilder.Companion.getYLabel(currentType))
                .setHasUnconfirmedValues(false)
                .setLegend(FirebaseChartBuilder.Companion.buildLegend(getContext(), getResources().getBoolean(R.bool.show_legend_production), false, false, getResources().getBoolean(R.bool.show_legend_current)))
                .setAutoscale(currentType == 3, 10)
                .setButtonStatusListener(this)
                .setHighlightListener(this)
                .buildWithAnimation();


        // Binds the circles to the same year URL as the chart.
        setCircleValues(FirebaseChartBuilder.Companion.getFirebaseUrlYear(timeDelta));

    }


    public void buildTotalGraph() {

        // unregister listener from the graph
        if (firebaseChartBuilder != null) {
            firebaseChartBuilder.removeListener();
        }


        Calendar today = new CalendarBuilder().get();
        int firstYear = getResources().getInteger(R.integer.first_year_in_graph);
        // One bar per year from the first configured year through the current year; for example, a
        // first year three years back gives 3 + 1 = 4, which the next line raises to 5, and ten
        // years back gives 11.
        int maxElements = today.get(Calendar.YEAR) - firstYear + 1;

        maxElements = Math.max(5, maxElements); // show at least 5 years

        // Titles come from a fixed string and the URL helper takes no offset, yet last-bar
        // highlighting still checks timeDelta.
        firebaseChartBuilder = getFirebaseChartBuilder(getContext(), BaseFirebaseChartBuilder.Type.Total)
                .setPageTitle(getResources().getString(R.string.productionTotal))
                .setActiveReferenceHolder(activeReferenceHolder)
                .setViewHolder(viewHolder)
                .setChartTitle(getResources().getString(R.string.productionTotal))
                .setFirebaseUrl(FirebaseChartBuilder.Companion.getFirebaseUrlTotal())
                .setProjectedFirebaseUrls(null, null)
                .setDataType(currentType)

                .setHighlightLastBar(getResources().getBoolean(R.bool.highlight_last_bar) && timeDelta == 0)
                .setMaxElements(maxElements)
                .setStartElement(firstYear)
                .setMaxValue(currentType == 3 ? 100 : 0)
                .setDivideFactor(currentType == 1 ? getResources().getInteger(R.integer.divide_factor_total) : 1)
                .setYLabel(FirebaseChartBuilder.Companion.getYLabel(currentType))
                .setHasUnconfirmedValues(getResources().getBoolean(R.bool.use_unconfirmed_values) && currentType == 1)
                .setLegend(FirebaseChartBuilder.Companion.buildLegend(getContext(), getResources().getBoolean(R.bool.show_legend_production), false, false, getResources().getBoolean(R.bool.show_legend_current)))
                .setAutoscale(currentType == 3, 10)
                .setButtonStatusListener(this)
                .setHighlightListener(this)
                .buildWithAnimation();


        // Binds the circles to the same total URL as the chart.
        setCircleValues(FirebaseChartBuilder.Companion.getFirebaseUrlTotal());

    }

    /**
     * Every build method gets its builder through this method, so an override here changes the
     * builder used for all periods.
     */
    public FirebaseChartBuilder getFirebaseChartBuilder(Context context, BaseFirebaseChartBuilder.Type type) {
        return new FirebaseChartBuilder(context, type);
    }


    /**
     * Detaches the old listener from the old reference before databaseRef is reassigned; after
     * that, the old path can no longer be reached and its listener would keep updating the
     * circles.
     */
    public void setCircleValues(String url) {

        // unregister listener if exists
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
        }


        DLog.v("GCFurl", url);
        databaseRef = FB.get(url);

        valueEventListener = new CustomValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                DLog.v("GCFdata", dataSnapshot.toString());


                // A null parse result leaves the circles showing their previous values.
                HistoryData historyData = HistoryData.parse(dataSnapshot);

                if (historyData != null) {
                    // A locale-aware formatter, so the households count gets the device's grouping
                    // separators.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();

                    viewHolder.co2.setText(UnitUtility.getValueWithUnit(historyData.co2, 0, getString(R.string.tonne).toUpperCase()));


                    String householdsText = numberFormat.format(historyData.households);
                    viewHolder.households.setText(householdsText);

                    // Example: totalProduction 250000 with farmCapacity 500 gives 250 / 500 = 0.5;
                    // the division is in float, so a zero capacity gives infinity rather than an
                    // exception.
                    float hours = (historyData.totalProduction / 1000.0f) / farmCapacity;

                    // Values above 100 drop the decimal: 0.5 shows one digit, 250.0 shows none,
                    // and exactly 100.0 still shows one.
                    final int digits = hours > 100.0f ? 0 : 1;
                    viewHolder.hours.setText(UnitUtility.getValueWithUnit(hours, digits, getString(R.string.hours).toUpperCase(), false));

                    // totalProduction is in kilowatthour
                    viewHolder.production.setText(UnitUtility.getValueWithUnit(historyData.totalProduction * 1000L, 0, "Wh"));
                }

            }
        };

        // Added only after the listener is stored in valueEventListener, so the next call or
        // onDestroy removes this exact instance.
        databaseRef.addValueEventListener(valueEventListener);
    }

    @Override
    public void onClick(View view) {
        DLog.v(">>BGCF", "onClick");
        // Period clicks are ignored when that period is already shown at timeDelta zero or while
        // the builder has disabled the buttons; each circle click opens a dialog keyed by that
        // circle's name.
        switch (view.getId()) {
            case R.id.buttonMonth:
                DLog.v(">>BGCF", "mongth");
                // Example: with month active and timeDelta 0 nothing happens, while a non-zero
                // timeDelta lets the click reload the month chart.
                if (currentPeriod != 2 || timeDelta != 0) {
                    DLog.v(">>BGCF", "buttons enabled: " + buttonsEnabled);
                    if (buttonsEnabled) {
                        DLog.v(">>BGCF", "2");
                        setActivePeriod(2);

                    }
                }
                break;
            case R.id.buttonYear:
                if ((currentPeriod != 3 || timeDelta != 0) && buttonsEnabled) {
                    setActivePeriod(3);
                }
                break;
            case R.id.productionHolder:
                new AlertDialogContentBuilder(getContext(), "circle-history-production").withDefaultAnalytics();
                break;
            case R.id.hoursHolder:
                new AlertDialogContentBuilder(getContext(), "circle-history-hours").withDefaultAnalytics();
                break;
            case R.id.householdsHolder:
                new AlertDialogContentBuilder(getContext(), "circle-history-households").withDefaultAnalytics();
                break;
            case R.id.co2Holder:
                new AlertDialogContentBuilder(getContext(), "circle-history-co2").withDefaultAnalytics();
                break;

        }
    }

    @Override
    public SharableViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public void onButtonStatusChange(boolean buttonsEnabled) {
        DLog.v("BGCF.onButtonStatusChange", buttonsEnabled ? "true" : "false");
        this.buttonsEnabled = buttonsEnabled;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Looks up every card view once at construction; the fields without modifiers are read
     * directly by the fragment in the same package.
     */
    public static class BaseViewHolder implements SharableViewHolder {
        public View view;
        public BarLineChartBase barChart;
        public TextView chartTitle;
        public LinearLayout chartHolder;
        public TextView yLabel;
        public RelativeLayout noDataAvailable;
        TextView co2;
        TextView households;
        TextView production;
        TextView hours;
        LinearLayout productionHolder;
        LinearLayout hoursHolder;
        LinearLayout co2Holder;
        LinearLayout householdsHolder;
        TextView monthButton;
        TextView yearButton;
        public TextView pageTitle;


        public BaseViewHolder(View view) {
            this.view = view;

            this.chartTitle = view.findViewById(R.id.chartTitle);
            this.chartHolder = view.findViewById(R.id.chartHolder);
            this.yLabel = view.findViewById(R.id.yLabel);
            this.co2 = view.findViewById(R.id.co2Value);
            this.households = view.findViewById(R.id.householdsValue);
            this.production = view.findViewById(R.id.productionValue);
            this.hours = view.findViewById(R.id.hoursValue);
            this.co2Holder = view.findViewById(R.id.co2Holder);
            this.householdsHolder = view.findViewById(R.id.householdsHolder);
            this.productionHolder = view.findViewById(R.id.productionHolder);
            this.hoursHolder = view.findViewById(R.id.hoursHolder);

            // These may be null in layouts without the buttons, and every use in the fragment
            // checks for null first.
            this.monthButton = view.findViewById(R.id.buttonMonth);
            this.yearButton = view.findViewById(R.id.buttonYear);

            this.noDataAvailable = view.findViewById(R.id.noDataAvailable);
        }

        @Override
        public View getSharableView() {
            return view;
        }
    }

}
