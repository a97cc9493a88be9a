/*
 * Clears the main activity's backPressedOnce flag when run, so a later back press counts as the
 * first again.
 */
package app.callbacks;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class ResetFlagRunnable implements Runnable {
    public final Sky_Main2Activity activity;

    public ResetFlagRunnable(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
