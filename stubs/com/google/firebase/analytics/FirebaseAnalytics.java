// Stand-in for Firebase Analytics: keeps each logged event in memory so tests can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Map.Entry<String, Bundle>> LOGGED = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Events logged so far, oldest first: event name and a copy of its parameters. */
    public static List<Map.Entry<String, Bundle>> logged() {
        return LOGGED;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED.add(new AbstractMap.SimpleEntry<>(name, params == null ? null : new Bundle(params)));
    }
}
