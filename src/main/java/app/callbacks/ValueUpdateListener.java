package app.callbacks;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class ValueUpdateListener implements c.e.c.c.j {
    public final Sky_Main2Activity activity;

    public ValueUpdateListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.e.c.c.a_2 dataSnapshot) {
        // The base URL must be set before requestCategories runs, since that request is built from
        // it.
        activity.baseUrl = (String) dataSnapshot.a();
        Sky_Main2Activity.requestCategories(activity);
    }

    @Override
    public void a(c.e.c.c.b_2 databaseError) {
    }
}
