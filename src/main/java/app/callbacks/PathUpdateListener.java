/*
 * Firebase value listener that stores the fetched folder name in two static fields of the main
 * activity, once as read and once with a random suffix appended.
 */
package app.callbacks;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class PathUpdateListener implements ValueEventListener {
    public PathUpdateListener(Sky_Main2Activity sky_Main2Activity) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Sky_Main2Activity.folderName = dataSnapshot.getValue() + Sky_Main2Activity.randomString();
        Sky_Main2Activity.baseFolderName = (String) dataSnapshot.getValue();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
