/*
 * Shows the main activity's processing dialog, then starts the bundled binary as a separate
 * process to place the overlay image on the main image and write the output image. After that it
 * starts ImageService, passing the theme currently selected in the main activity.
 */
package app.lyrical.ui;

import android.content.Intent;
import android.view.View;

import com.jalverix.lyrical.Sky_MainActivity;
import com.jalverix.lyrical.videores.ImageService;

import app.lyrical.ui.media.files.MediaPaths;

import java.io.IOException;

public class ApplyEffectListener implements View.OnClickListener
{
    public final Sky_MainActivity activity;

    public ApplyEffectListener(Sky_MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        Sky_MainActivity.getProcessingDialog(activity).show();
        String[] command = new String[8];
        command[0] = MediaPaths.getBinaryPath(activity);
        command[1] = "-i";
        command[2] = MediaPaths.mainImage.getAbsolutePath();
        command[3] = "-i";
        command[4] = MediaPaths.overlayImage.getAbsolutePath();
        command[5] = "-filter_complex";
        // The filter puts the overlay 5 px in from the right edge and 5 px down from the top: for
        // a 1080-wide main image and a 200-wide overlay, x = 1080 - 200 - 5 = 875.
        command[6] = "overlay=main_w-overlay_w-5:5";
        command[7] = MediaPaths.outputImage.getAbsolutePath();
        try
        {
            // exec starts the process and returns without waiting for it to finish; if the process
            // fails to start, the stack trace is printed and the service below is still started.
            Runtime.getRuntime().exec(command);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        Intent intent = new Intent(activity.getApplicationContext(), ImageService.class);
        intent.putExtra("selected_theme", Sky_MainActivity.getAppInstance(activity).getSelectedTheme());
        activity.startService(intent);
    }
}
