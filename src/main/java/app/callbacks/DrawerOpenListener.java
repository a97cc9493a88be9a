/*
 * Click handler that slides out the main activity's navigation drawer.
 */
package app.callbacks;

import android.support.v4.view.GravityCompat;
import android.view.View;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

/**
 * Opens the navigation drawer on the start side.
 */
public class DrawerOpenListener implements View.OnClickListener {
    public final Sky_Main2Activity activity;

    public DrawerOpenListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GravityCompat.START is the left edge in left-to-right layouts and the right edge in
        // right-to-left ones.
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
