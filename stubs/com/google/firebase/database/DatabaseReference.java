// Stand-in for Firebase's DatabaseReference: a slash path into the in-memory tree; not the real client.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(FirebaseDatabase.join(this.path, path));
    }

    /** Writes value (Maps, Lists, Strings, numbers, Booleans) here; null deletes. */
    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }
}
