/*
 * Opens the private preferences file "app" through Application.context; save uses apply, so the
 * write to disk may finish after it returns.
 */
package nl.talnotec.privateapp.core;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    public static SharedPreferences get() {
        return Application.context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static void save(String key, long value) {
        get().edit().putLong(key, value).apply();
    }
}
