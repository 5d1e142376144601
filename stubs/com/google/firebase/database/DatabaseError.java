/*
 * Stand-in for the Firebase Realtime Database's error type (see FirebaseDatabase). The in-memory
 * database never cancels a listener, so nothing here raises one.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
