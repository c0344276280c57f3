/*
 * Shows the live state of the wind park from two database paths, park data and turbine status, in
 * one shared fragment whose inflated views are reused. Listeners are attached in onResume, dropped
 * in onPause, and rebuilt when a sign-in broadcast arrives. Each park update with a parseable
 * timestamp passes its error text to the activity and refreshes the live panel, header and data
 * circles. It is also kept, so onResume can replay wind speed and rpm. Turbine-status updates
 * recount the online turbines and feed the status viewer and the map, while a seek bar can drive
 * the header and wind-speed circle by hand.
 */
package nl.talnotec.privateapp.live.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;

import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nl.talnotec.privateapp.R;
import nl.talnotec.privateapp.activities.MainActivity;
import nl.talnotec.privateapp.core.CustomValueEventListener;
import nl.talnotec.privateapp.core.DLog;
import nl.talnotec.privateapp.core.DateUtils;
import nl.talnotec.privateapp.core.SharableView;
import nl.talnotec.privateapp.core.SharableViewHolder;
import nl.talnotec.privateapp.core.UnitUtility;
import nl.talnotec.privateapp.firebase.FB;
import nl.talnotec.privateapp.live.views.InterestGraph;
import nl.talnotec.privateapp.live.views.LiveHeader;
import nl.talnotec.privateapp.live.views.MapView;
import nl.talnotec.privateapp.live.views.StatusViewer;
import nl.talnotec.privateapp.live.views.WeatherView;
import nl.talnotec.privateapp.views.CircleDataView;
import nl.talnotec.privateapp.views.LivePanel;

/**
 * Live card kept as one shared instance until it is destroyed. Its view holder outlives
 * onCreateView, so the inflated layout is built once and reused.
 */
public class LiveCardFragment extends Fragment implements SharableView {
    /**
     * Shared instance returned by getInstance; onDestroy clears it only when it is this fragment.
     */
    static LiveCardFragment fragment;
    /**
     * Survives between onCreateView calls and is null until the first one, so getViewHolder can
     * return null before that.
     */
    public ViewHolder viewHolder;

    public static LiveCardFragment getInstance()
    {
        // Created on the first call and reused until onDestroy releases it.
        if(fragment == null)
            fragment = new LiveCardFragment();
        return fragment;
    }

    /**
     * Binds the card's views once. The root must be a LinearLayout, and that same root is handed
     * out as the sharable view.
     */
    public class ViewHolder implements SharableViewHolder {

        public LinearLayout view;
        public LivePanel livePanel;
        public CircleDataView windDirection, windspeed, lamps, turbinesOnline;
        public LiveHeader liveHeader;
        public StatusViewer statusViewer;
        public InterestGraph interestGraph;
        public MapView mapView;
        public TextView weatherLabel;

        public ViewHolder(View view) {
            this.view = (LinearLayout) view;

            livePanel = view.findViewById(R.id.livePanel);

            windDirection = view.findViewById(R.id.windDirection);
            windspeed = view.findViewById(R.id.windSpeed);
            lamps = view.findViewById(R.id.lamps);
            liveHeader = view.findViewById(R.id.liveHeader);
            turbinesOnline = view.findViewById(R.id.turbinesOnline);
            statusViewer = view.findViewById(R.id.statusViewer);
            interestGraph = view.findViewById(R.id.interestGraph);
            mapView = view.findViewById(R.id.mapView);
            weatherLabel = view.findViewById(R.id.temperatureLabel);
        }

        @Override
        public View getSharableView() {
            return view;
        }
    }

    boolean scaleVisible = true;
    boolean hasBeenToggled = false;
    /**
     * Set by the first park update that carries a parseable timestamp and not cleared by loadUI,
     * so the interest graph is fetched once per fragment instance.
     */
    boolean interestGraphFetched = false;

    @Override
    public void onResume() {
        super.onResume();
        // Attaches the database listeners and listens for the "INTENT_SIGNED_IN" broadcast until
        // onPause removes both.
        setFirebaseEventListeners();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiverAuth,
                new IntentFilter("INTENT_SIGNED_IN"));
        // Restarts the header animations and replays the last wind speed and rpm, so the header
        // shows values at once instead of waiting for the next update.
        if (viewHolder.liveHeader != null) {
            viewHolder.liveHeader.restartAnimations();
            if (lastDataSnapshot != null && lastDataSnapshot.hasChild("windspeed")) {
                float windspeed = lastDataSnapshot.child("windspeed").getValue(Float.class);
                viewHolder.liveHeader.setWindspeed(windspeed);
            }
            if (lastDataSnapshot != null && lastDataSnapshot.hasChild("rpm")) {
                float rpm = lastDataSnapshot.child("rpm").getValue(Float.class);
                viewHolder.liveHeader.setRPM(rpm);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops database updates while the card is paused; the references are nulled, so onResume
        // builds fresh listeners.
        removeFirebaseListeners();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiverAuth);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A process-wide AppCompat setting, applied again on every view creation.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Inflates only once; later calls return the same view tree, while loadUI and the seek bar
        // listener are wired again each time.
        if (viewHolder == null) {
            DLog.v("LCF", "load layout xml");
            viewHolder = new ViewHolder(inflater.inflate(R.layout.fragment_livecard, container, false));
        } else {
            DLog.v("LCF", "not null");
        }
        DLog.v("LCF", "setFirebaseEventListeners");
        loadUI();

        SeekBar tmpSeekbar = viewHolder.view.findViewById(R.id.tmpSeekbar);
        tmpSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0-100 to a wind speed of 0-30 m/s
                float newWindspeed = (((float) progress) / 100) * 30f;
                viewHolder.liveHeader.setWindspeed(newWindspeed);
                // The needle angle is wind speed times 22.5, clamped to 0-270 degrees: 4 m/s gives
                // 90, and anything from 12 m/s up gives 270.
                int degrees = (int) Math.round(Math.min(270, Math.max(0, newWindspeed * 22.5)));

                // Same three-line text as setMetrics: the Beaufort scale, m/s rounded to one
                // decimal, and knots (m/s times 1.94384449, rounded to one decimal), so 10 m/s
                // shows 19.4 kt.
                viewHolder.windspeed.setValue(UnitUtility.getBeaufortScale(newWindspeed) + " bft\n" + (Math.round(newWindspeed * 10) / 10f) + " m/s\n" + (Math.round((newWindspeed * 10 * 1.94384449)) / 10f) + " kt", degrees);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return viewHolder.view;
    }

    protected void loadUI() {

        // Resets both toggle flags each time the view is created. A turbine tapped on the map
        // becomes the active turbine in the status viewer.
        scaleVisible = true;
        hasBeenToggled = false;
        viewHolder.mapView.setOnTurbineClickListener(new MapView.OnTurbineClickListener() {
            @Override
            public void onClick(int turbineId) {
                viewHolder.statusViewer.setActiveTurbine(turbineId);
            }
        });

    }

    /**
     * Both pairs are null while detached; databaseRefPark is the field that the attach and remove
     * methods test to tell whether listeners are live.
     */
    CustomValueEventListener valueEventListenerPark;
    CustomValueEventListener valueEventListenerTurbines;
    DatabaseReference databaseRefPark;
    DatabaseReference databaseRefTurbines;

    protected void setFirebaseEventListeners() {
        // Skipped while the park listener exists, so repeated onResume or broadcast calls do not
        // stack listeners.
        if (databaseRefPark == null) {

            // On its first callback this auth listener re-reads both paths once with the same
            // value listeners, then removes itself. A new one is added each time the park listener
            // is rebuilt.
            FirebaseAuth.getInstance().addAuthStateListener(new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                    if (databaseRefPark != null) {
                        databaseRefPark.addListenerForSingleValueEvent(valueEventListenerPark);

                    }
                    if (databaseRefTurbines != null) {
                        databaseRefTurbines.addListenerForSingleValueEvent(valueEventListenerTurbines);
                    }
                    firebaseAuth.removeAuthStateListener(this);
                }
            });

            databaseRefPark = FB.root().child("live-data/park");
            valueEventListenerPark = new CustomValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    DLog.v("LCF", dataSnapshot.toString());
                    // An update is ignored unless it has a timestamp that DateUtils parses.
                    if (dataSnapshot.hasChild("timestamp")) {
                        String secondsTimestamp = dataSnapshot.child("timestamp").getValue(String.class);
                        Date date = DateUtils.getFromString(secondsTimestamp);

                        if (date != null) {

                            Date currentDate = new Date();
                            long diff = currentDate.getTime() - date.getTime();
                            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);

                            String error = "";
                            if (dataSnapshot.hasChild("error")) {
                                error = dataSnapshot.child("error").getValue(String.class);
                            }
                            MainActivity mainActivity = (MainActivity) getActivity();
                            if (mainActivity != null) {
                                // A missing or empty error clears the activity's error by passing
                                // an empty string, and a non-empty one is shown. Both steps are
                                // skipped while no activity is attached.
                                if (!(error == null || error.equals(""))) {
                                    mainActivity.showError(error);
                                } else {
                                    mainActivity.showError("");
                                }
                            }

                            viewHolder.livePanel.setData(dataSnapshot);

                            // Kept so onResume can replay wind speed and rpm into the header.
                            lastDataSnapshot = dataSnapshot;

                            if (dataSnapshot.hasChild("windspeed")) {
                                float windspeed = dataSnapshot.child("windspeed").getValue(Float.class);
                                viewHolder.liveHeader.setWindspeed(windspeed);
                            }
                            if (dataSnapshot.hasChild("rpm")) {
                                float rpm = dataSnapshot.child("rpm").getValue(Float.class);
                                viewHolder.liveHeader.setRPM(rpm);
                            }

                            setMetrics(dataSnapshot);

                            if (!interestGraphFetched) {
                                interestGraphFetched = true;
                                viewHolder.interestGraph.fetch();
                            }
                        }
                    }
                }
            };
            databaseRefPark.addValueEventListener(valueEventListenerPark);

        } else {
            DLog.v("LCF", "FirebaseEventListers were not null already");
        }

        if (databaseRefTurbines == null) {
            // Built under its own null check, separately from the park listener.
            databaseRefTurbines = FB.root().child("live-data/turbine-status");
            valueEventListenerTurbines = new CustomValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    setTurbineMetric(dataSnapshot);
                }
            };
            databaseRefTurbines.addValueEventListener(valueEventListenerTurbines);
        }
    }

    DataSnapshot lastDataSnapshot = null;
    /**
     * A sign-in broadcast tears down and re-attaches both listeners. It is received only between
     * onResume and onPause.
     */
    private BroadcastReceiver mMessageReceiverAuth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            removeFirebaseListeners();
            setFirebaseEventListeners();
        }
    };

    protected void removeFirebaseListeners() {
        // Clearing both references lets the next setFirebaseEventListeners call attach new
        // listeners.
        if (databaseRefPark != null) {
            databaseRefPark.removeEventListener(valueEventListenerPark);
            databaseRefTurbines.removeEventListener(valueEventListenerTurbines);
            databaseRefTurbines = null;
            databaseRefPark = null;
        }
    }

    protected void setMetrics(DataSnapshot dataSnapshot) {

        // Each child is optional; a missing one leaves that circle's previous value in place.
        if (dataSnapshot.hasChild("windspeed")) {
            float windspeed = dataSnapshot.child("windspeed").getValue(Float.class);
            int degrees = (int) Math.round(Math.min(270, Math.max(0, windspeed * 22.5)));
            viewHolder.windspeed.setValue(UnitUtility.getBeaufortScale(windspeed) + " bft\n" + (Math.round(windspeed * 10) / 10f) + " m/s\n" + (Math.round((windspeed * 10 * 1.94384449)) / 10f) + " kt", degrees);
        }

        // Lamps are grouped using the "nl" locale rather than the device locale.
        if (dataSnapshot.hasChild("lamps")) {
            viewHolder.lamps.setValue(NumberFormat.getInstance(new Locale("nl")).format(dataSnapshot.child("lamps").getValue(Long.class)));
        }
        // The compass label needs a context. The circle angle is the direction plus 180, rounded,
        // so 90 degrees gives 270.
        if (dataSnapshot.hasChild("winddirection") && getContext() != null) {
            viewHolder.windDirection.setValue(UnitUtility.degToCompass(dataSnapshot.child("winddirection").getValue(Float.class), getContext()), Math.round(dataSnapshot.child("winddirection").getValue(Float.class) + 180));
        }
        if(dataSnapshot.hasChild("onlineturbines")){
            viewHolder.turbinesOnline.setValue(dataSnapshot.child("onlineturbines").getValue(Integer.class) + "\nonline");
        }

        // Temperature and icon must both be present. The weather view is found in the activity
        // toolbar, so nothing is set while no activity is attached. The label rounds the value, so
        // 12.6 shows "13 ℃".
        if(dataSnapshot.hasChild("weather/current/temperature") && dataSnapshot.hasChild("weather/current/weather/icon") && getActivity() != null){
            float temperature = dataSnapshot.child("weather/current/temperature").getValue(Float.class);
            String iconCode = dataSnapshot.child("weather/current/weather/icon").getValue(String.class);
            WeatherView weatherView = getActivity().findViewById(R.id.toolbar).findViewById(R.id.weather);
            weatherView.setWeather(temperature, iconCode);
            viewHolder.weatherLabel.setText(""+Math.round(temperature)+"  ℃");

        }
    }


    /**
     * Counts the turbines whose "s" value is 4 and hands the whole list to the status viewer and
     * the map. For entries {s:4}, null, {s:2}, {s:4}, the circle shows "2 online".
     */
    protected void setTurbineMetric(DataSnapshot dataSnapshot) {
        DLog.v("LCFturbines", dataSnapshot.toString());

        // Entries can be null and are skipped, and so is a whole list that is missing. This count
        // overwrites the "onlineturbines" value set by setMetrics, so whichever update arrives last
        // is shown.
        List<HashMap<String, Long>> wholeList = dataSnapshot.getValue(new GenericTypeIndicator<List<HashMap<String, Long>>>() {});

        // A status of 4 means the turbine is online
        int turbinesOnline = 0;
        if (wholeList != null) for (HashMap<String, Long> item : wholeList){
            if(item != null && item.containsKey("s")){
                if(item.get("s") == 4){
                    ++turbinesOnline;
                }
            }
        }

        // The list goes to both views exactly as parsed, even when it is null.
        viewHolder.turbinesOnline.setValue(turbinesOnline + "\nonline");
        viewHolder.statusViewer.setTurbinesData(wholeList);
        viewHolder.mapView.setTurbinesData(wholeList);
    }

    /**
     * Releases the shared instance, so a new activity builds its own views instead of reusing
     * those of the destroyed one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) fragment = null;
    }

    /**
     * Hands out the shared holder so its root view can be shared; it is null before the first
     * onCreateView.
     */
    @Override
    public SharableViewHolder getViewHolder() {
        return viewHolder;
    }
}
