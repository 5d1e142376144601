/*
 * Stand-in for the Firebase Realtime Database's reference to one node (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Stores the node's value and tells every listener of the node.
     */
    public void setValue(Object value) {
        database.setValue(path, value);
    }

    /**
     * Delivers the node's current value at once (null when there is none), then each change.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }
}
