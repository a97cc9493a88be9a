/*
 * Firebase value listener that stores the fetched value as the main activity's base URL and then
 * requests the category list, so categories are requested only once a base URL is set.
 */
package app.callbacks;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class ValueUpdateListener implements ValueEventListener {
    public final Sky_Main2Activity activity;

    public ValueUpdateListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        activity.baseUrl = (String) dataSnapshot.getValue();
        Sky_Main2Activity.requestCategories(activity);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
