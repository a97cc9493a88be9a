package app.callbacks;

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
        // 8388611 is Gravity.START, so the drawer opens from the start edge.
        activity.drawerLayout.openDrawer(8388611);
    }
}
