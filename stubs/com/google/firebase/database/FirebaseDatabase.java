// Stand-in for Firebase Realtime Database's FirebaseDatabase: hands out references to keys
// under the app's string resource firebase_database_url (this machine's content server).
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String key) {
        return new DatabaseReference(key);
    }
}
