/*
 * Click handler that starts VideoService from the main activity with an explicit intent that
 * carries no extras, whichever view was clicked.
 */
package app.lyrical.ui;

import android.content.Intent;
import android.view.View;

import com.jalverix.lyrical.Sky_MainActivity;
import com.jalverix.lyrical.videores.VideoService;

public class CreateVideoListener implements View.OnClickListener
{
    public final Sky_MainActivity activity;

    public CreateVideoListener(Sky_MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.startService(new Intent(activity, VideoService.class));
    }
}
