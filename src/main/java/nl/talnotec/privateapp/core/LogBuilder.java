/*
 * Each setter puts one string field into a fresh JSON record and returns the builder for chaining;
 * a repeated setter replaces the earlier value. send posts the record through Application's shared
 * request queue.
 */
package nl.talnotec.privateapp.core;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A log record (action, level, result, error) posted as JSON to SERVER_ADDRESS + "/log".
 */
public class LogBuilder {

    /**
     * WARNING is the only level.
     */
    public enum Level {WARNING}

    private final JSONObject record = new JSONObject();

    public static LogBuilder get() {
        return new LogBuilder();
    }

    public LogBuilder setAction(String action) {
        return put("action", action);
    }

    public LogBuilder setLevel(Level level) {
        return put("level", level.name());
    }

    public LogBuilder setResult(String result) {
        return put("result", result);
    }

    public LogBuilder setError(String error) {
        return put("error", error);
    }

    /**
     * A JSONException from put is dropped, so the chain always continues.
     */
    private LogBuilder put(String name, String value) {
        try {
            record.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Sends the record; the reply is ignored.
     */
    public void send() {
        // With null listeners, neither the reply nor an error reaches the caller.
        Application.getRequestQueue().add(new JsonObjectRequest(
                Request.Method.POST, Application.SERVER_ADDRESS + "/log", record, null, null));
    }
}
