// Stand-in for Firebase Auth: anonymous sign-in succeeds at once and tells the state listeners.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Anonymous sign-in here returns nothing and at once sets a new user with a random uid, unlike the
 * real call, which returns a Task that completes later.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private FirebaseUser user;
    private final List<AuthStateListener> listeners = new ArrayList<>();

    public static FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public void signInAnonymously() {
        user = new FirebaseUser(UUID.randomUUID().toString());
        for (AuthStateListener listener : listeners) tell(listener);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Posted to the main looper; a listener removed meanwhile hears nothing. */
    private void tell(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }
}
