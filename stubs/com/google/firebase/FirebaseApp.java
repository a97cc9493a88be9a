// Stand-in for Firebase's FirebaseApp: remembers the application Context the database
// stand-in reads its server URL from.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static Context context;

    public static FirebaseApp initializeApp(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        return new FirebaseApp();
    }

    public static Context getContext() {
        return context;
    }
}
