/*
 * Stand-in for the Firebase Realtime Database: its SDK is not served here and the database is a
 * server. This is an in-memory database of this process. Data gets in through
 * DatabaseReference.setValue, as the database's console would write it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void setValue(String path, Object value) {
        values.put(path, value);
        List<ValueEventListener> watching = listeners.get(path);
        if (watching != null) {
            for (ValueEventListener listener : watching) {
                deliver(listener, value);
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        List<ValueEventListener> watching = listeners.get(path);
        if (watching == null) {
            watching = new ArrayList<>();
            listeners.put(path, watching);
        }
        watching.add(listener);
        deliver(listener, values.get(path));
    }

    /**
     * Listeners hear from the database on the main thread, as the SDK's do.
     */
    private static void deliver(final ValueEventListener listener, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
