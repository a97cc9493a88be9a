/*
 * Click handler that calls the main activity's pickVideo method, whichever view was clicked.
 */
package app.lyrical.ui;

import android.view.View;

import com.jalverix.lyrical.Sky_MainActivity;

public class WatermarkListener implements View.OnClickListener
{
    public final Sky_MainActivity activity;

    public WatermarkListener(Sky_MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.pickVideo();
    }
}
