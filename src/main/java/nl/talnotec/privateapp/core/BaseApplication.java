/*
 * Sets up process-wide state when the app starts: the static context used by helpers, the image
 * loader, an anonymous Firebase sign-in and a live copy of the settings node. The request queue is
 * made lazily from that context, so it is usable only after onCreate has stored it.
 */
package nl.talnotec.privateapp.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.GenericTypeIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import nl.talnotec.privateapp.firebase.FB;

public class BaseApplication extends android.app.Application {

    public static final String INTENT_SIGNED_IN = "INTENT_SIGNED_IN";

    /**
     * Null until onCreate runs; getRequestQueue and other static helpers read it.
     */
    public static Context context;
    /**
     * statuses stays null until the first settings snapshot arrives, and becomes null again
     * whenever that node lacks statuses.
     */
    public static Settings settings = new Settings();
    private static RequestQueue requestQueue;

    public static class Settings {
        /**
         * Status code as text -> description, '#' standing for the turbine name.
         */
        public HashMap<String, String> statuses;
    }

    /**
     * The one queue for every backend request, made on first use.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Tells the pages once that the user is signed in, so they read their data again.
        FirebaseAuth.getInstance().addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() != null) {
                    // Removing the listener before broadcasting makes the broadcast a one-time
                    // event; a user still signed in from an earlier run triggers it as soon as the
                    // listener is registered.
                    firebaseAuth.removeAuthStateListener(this);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(INTENT_SIGNED_IN));
                }
            }
        });
        FirebaseAuth.getInstance().signInAnonymously();

        // This listener is never removed, so every later settings change replaces statuses.
        FB.get("settings").addValueEventListener(new CustomValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                settings.statuses = dataSnapshot.child("statuses").getValue(new GenericTypeIndicator<HashMap<String, String>>() {});
            }
        });
    }
}
