// Stand-in for Firebase's DatabaseException (a failed value conversion); not the real client.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
