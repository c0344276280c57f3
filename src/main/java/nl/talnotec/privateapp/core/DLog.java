/*
 * Verbose logging of any object's text form; null logs as "null".
 */
package nl.talnotec.privateapp.core;

import android.util.Log;

public class DLog {

    public static void v(String tag, Object message) {
        Log.v(tag, String.valueOf(message));
    }
}
