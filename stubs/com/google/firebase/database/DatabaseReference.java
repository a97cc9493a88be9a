// Stand-in for Firebase Realtime Database's DatabaseReference: addValueEventListener reads
// <firebase_database_url>/<key>.json once over HTTP on a background thread and answers on the
// main thread (onDataChange with the JSON value, or onCancelled on any failure).
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.firebase.FirebaseApp;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DatabaseReference {
    private final String key;

    DatabaseReference(String key) {
        this.key = key;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Object value = fetch();
                main.post(() -> listener.onDataChange(new DataSnapshot(value)));
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError(String.valueOf(e))));
            }
        }, "firebase-" + key).start();
        return listener;
    }

    private Object fetch() throws Exception {
        Context c = FirebaseApp.getContext();
        if (c == null) throw new IllegalStateException("FirebaseApp.initializeApp was not called");
        int id = c.getResources().getIdentifier("firebase_database_url", "string", c.getPackageName());
        if (id == 0) throw new IllegalStateException("no string firebase_database_url");
        String base = c.getString(id);
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/" + key + ".json").openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int status = conn.getResponseCode();
            if (status != 200) throw new IllegalStateException("HTTP " + status);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(out);
            }
            Object value = new JSONTokener(out.toString(StandardCharsets.UTF_8.name())).nextValue();
            return value == JSONObject.NULL ? null : value;
        } finally {
            conn.disconnect();
        }
    }
}
