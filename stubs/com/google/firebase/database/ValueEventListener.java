// Stand-in for Firebase Realtime Database's ValueEventListener: receives a key's value or a failure.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
