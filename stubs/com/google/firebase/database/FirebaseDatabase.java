// Stand-in for the Firebase Realtime Database client: an in-memory JSON tree playing the server's part.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Nodes are TreeMaps (in key order) or Boolean/Long/Double/String leaves, never changed once made:
 * a write copies the maps on its path. First content comes from the JSON file named by the system
 * property firebase.data.
 */
public class FirebaseDatabase {
    /** Firebase key order: 32-bit integer keys by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = index(a), y = index(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static final class Listening {
        final String path;
        final ValueEventListener listener;
        final boolean once;
        boolean active = true;

        Listening(String path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }

    private static FirebaseDatabase instance;
    private static Object data = load();
    private static boolean connected = true;
    private static final List<Listening> listening = new ArrayList<>();

    private static Object load() {
        String file = System.getProperty("firebase.data");
        try {
            return file == null ? null : normalize(fromJson(new JSONObject(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("firebase.data: " + file, e);
        }
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /**
     * Does nothing here; the real client turns on disk caching of data and pending writes, and
     * throws if called after the database is first used.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /**
     * Here going offline or online only flips .info/connected and notifies its listeners. The real
     * client also drops or restores its server connection and queues writes meanwhile.
     */
    public void goOffline() {
        change(".info/connected", () -> connected = false);
    }

    public void goOnline() {
        change(".info/connected", () -> connected = true);
    }

    static void listen(String path, ValueEventListener listener, boolean once) {
        Listening l = new Listening(path, listener, once);
        listening.add(l);
        post(l, valueAt(path));
    }

    static void unlisten(String path, ValueEventListener listener) {
        for (Iterator<Listening> it = listening.iterator(); it.hasNext(); ) {
            Listening l = it.next();
            if (l.listener == listener && l.path.equals(path)) {
                l.active = false;
                it.remove();
            }
        }
    }

    static void write(String path, Object value) {
        Object node = normalize(value);
        change(path, () -> data = put(data, segments(path), 0, node));
    }

    /** Runs mutate, then tells each listener on, above or below path whose value changed. */
    private static void change(String path, Runnable mutate) {
        List<Listening> hit = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Listening l : listening) {
            if (!l.once && (l.path.isEmpty() || path.isEmpty() || l.path.equals(path)
                    || l.path.startsWith(path + "/") || path.startsWith(l.path + "/"))) {
                hit.add(l);
                before.add(valueAt(l.path));
            }
        }
        mutate.run();
        for (int i = 0; i < hit.size(); i++) {
            Object after = valueAt(hit.get(i).path);
            if (!Objects.equals(before.get(i), after)) post(hit.get(i), after);
        }
    }

    private static void post(Listening l, Object node) {
        DataSnapshot snapshot = new DataSnapshot(key(l.path), node);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!l.active) return;
            if (l.once) {
                l.active = false;
                listening.remove(l);
            }
            l.listener.onDataChange(snapshot);
        });
    }

    private static Object valueAt(String path) {
        String[] segs = segments(path);
        if (segs.length > 0 && segs[0].equals(".info")) {
            TreeMap<String, Object> info = new TreeMap<>(KEY_ORDER);
            info.put("connected", connected);
            return get(info, segs, 1);
        }
        return get(data, segs, 0);
    }

    static Object get(Object node, String[] segs, int from) {
        for (int i = from; i < segs.length && node != null; i++) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segs[i]) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) return value;
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = put(map.get(segs[i]), segs, i + 1, value);
        if (child == null) map.remove(segs[i]);
        else map.put(segs[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Turns a written value into a node: maps and lists become key-ordered maps, numbers Long or Double. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (!(value instanceof Double || value instanceof Float)) return ((Number) value).longValue();
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
        } else {
            // Only maps, lists, strings, numbers, booleans and null can be written here. The real
            // client also serializes other objects through their public getters and fields.
            throw new DatabaseException("Cannot store value of type " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    private static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, fromJson(object.opt(k)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.opt(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    static Integer index(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Keys are not checked here, while the real client rejects paths containing '.', '#', '$', '['
     * or ']'.
     */
    static String[] segments(String path) {
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) segs.add(s);
        return segs.toArray(new String[0]);
    }

    static String join(String path, String child) {
        return String.join("/", segments(path + "/" + child));
    }

    static String key(String path) {
        String[] segs = segments(path);
        return segs.length == 0 ? null : segs[segs.length - 1];
    }
}
