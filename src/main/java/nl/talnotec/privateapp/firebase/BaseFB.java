/*
 * Gives lazy access to the Firebase Realtime Database root and tracks connection state through
 * ".info/connected". Going online is broadcast immediately and delivered to listeners without
 * delay. Going offline reaches listeners only after 4 seconds, and any newer state change cancels
 * a pending delivery, so drops shorter than that are never reported. Listeners are kept by label,
 * one per label.
 */
package nl.talnotec.privateapp.firebase;

import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

import nl.talnotec.privateapp.core.Application;
import nl.talnotec.privateapp.core.CustomValueEventListener;
import nl.talnotec.privateapp.core.DLog;
import nl.talnotec.privateapp.core.Pref;

public class BaseFB {

    private static DatabaseReference base;

    public static DatabaseReference root() {
        // The reference is fetched again whenever no user is signed in, not only on first use, and
        // FB.config() runs before each fetch.
        if (base == null || FirebaseAuth.getInstance().getCurrentUser() == null) {
            FB.config();
            base = FirebaseDatabase.getInstance().getReference();
        }
        return base;
    }

    public static DatabaseReference get(String ref) {
        return root().child(ref);
    }

    private static boolean configured = false;
    protected static void config() {
        // Ensures the connection listener is registered once; the flag is set before registration,
        // so a failure below is not retried.
        if (configured) {
            return;
        }
        configured = true;

        // Firebase accepts this setting only before any other use of the database instance, so it
        // must precede the listener registration below.
        FirebaseDatabase.getInstance().setPersistenceEnabled(false);

        // receive online offline events
        FB.root().child(".info/connected").addValueEventListener(new CustomValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                isOnline = snapshot.getValue(Boolean.class);

                DLog.v("FBonline", isOnline ? "online": "offline");

                if (isOnline) {
                    LocalBroadcastManager.getInstance(Application.context).sendBroadcast(new Intent(INTENT_FB_DID_GO_ONLINE));
                }

                // For example, going offline at t=0 schedules delivery of false at 4000 ms; coming
                // online at 2000 ms removes that delivery and posts true with no delay, so
                // listeners never see false.
                if (offlineRunnable != null) {
                    DLog.v("FBonline", "cancel previous -> " + (!isOnline ? "offline" : "online"));
                    offlineHandler.removeCallbacks(offlineRunnable);
                }
                offlineRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reads the static isOnline when the runnable runs, not when it was
                        // created.
                        for (BufferedConnectionListener listener:connectionListeners.values()) {
                            listener.onConnectionChanged(isOnline);
                        }
                    }
                };
                offlineHandler.postDelayed(offlineRunnable, (isOnline ? 0 : 4000));
            }
        });

    }

    public static final String INTENT_FB_DID_GO_ONLINE = "INTENT_FB_DID_GO_ONLINE";


    private static boolean isOnline = false;
    private static Runnable offlineRunnable;
    /**
     * Built with the looper of whichever thread first loads this class, and delayed deliveries run
     * on that thread.
     */
    private static Handler offlineHandler = new Handler();
    private static HashMap<String, BufferedConnectionListener> connectionListeners = new HashMap<>();
    public static abstract class BufferedConnectionListener {
        public abstract void onConnectionChanged(boolean isOnline);
    }

    public static boolean isOnline() {
        return isOnline;
    }

    public static void setLastSynced(){
        // The sync time is recorded only while connected, so offline calls leave the previous
        // value.
        if (isOnline) {
            Pref.save("last-synced", System.currentTimeMillis());
        }
    }

    public static void addBufferedConnectionListener(String label, BufferedConnectionListener listener) {
        // A listener added under a label that is already used replaces the earlier one.
        connectionListeners.put(label, listener);
    }

    public static abstract class FirebaseAuthListener {
        public abstract void onAuthChange(boolean isLoggedInToFirebase);
    }

}
