package nl.talnotec.privateapp.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import nl.talnotec.privateapp.core.Application;

public class FBLog {

    /**
     * Logs an analytics event; the arguments after the event name are key, value pairs.
     */
    public static void e(String event, String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        FirebaseAnalytics.getInstance(Application.context).logEvent(event, bundle);
    }
}
