package nl.talnotec.privateapp.core;

/**
 * This install's id, made once and kept in Pref.
 */
public class UUID {

    public static String get() {
        String id = Pref.get().getString("uuid", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            Pref.save("uuid", id);
        }
        return id;
    }
}
