package app.callbacks;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class PathUpdateListener implements c.e.c.c.j {
    public PathUpdateListener(Sky_Main2Activity sky_Main2Activity) {
    }

    @Override
    public void a(c.e.c.c.a_2 dataSnapshot) {
        // The folder name is the snapshot value plus a random suffix, so each update gives a new
        // folder.
        Sky_Main2Activity.folderName = dataSnapshot.a() + Sky_Main2Activity.randomString();
        // The cast fails with ClassCastException if the stored value is not a String.
        Sky_Main2Activity.sharedBaseUrl = (String) dataSnapshot.a();
    }

    @Override
    public void a(c.e.c.c.b_2 databaseError) {
    }
}
