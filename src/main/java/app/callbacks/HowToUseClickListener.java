/*
 * Click handler on the how-to-use screen that acts like the back button, going through the
 * activity's static helper.
 */
package app.callbacks;

import android.view.View;

import com.jalverix.lyrical.etcc.Sky_how_to_use_activity;

public class HowToUseClickListener implements View.OnClickListener {
    public final Sky_how_to_use_activity activity;

    public HowToUseClickListener(Sky_how_to_use_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Sky_how_to_use_activity.invokeBackPressed(activity);
    }
}
