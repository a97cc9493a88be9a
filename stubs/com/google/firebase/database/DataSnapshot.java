// Stand-in for Firebase Realtime Database's DataSnapshot: holds the value read for a key
// (String, Number, Boolean, org.json object/array, or null).
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
