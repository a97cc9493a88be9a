/*
 * Receives callbacks from the ffmpeg library's binary runs and dismisses the main activity's
 * processing dialog when a run succeeds or fails. Each progress line is searched for its time=
 * value, which is turned into a percentage of a fixed 30-second length. The start and finish
 * callbacks do nothing.
 */
package app.lyrical.ui;

import com.jalverix.lyrical.Sky_MainActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.util.Scanner;
import java.util.regex.Pattern;

public class FfmpegResultListener extends ExecuteBinaryResponseHandler
{
    public final Sky_MainActivity activity;

    public FfmpegResultListener(Sky_MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    @Override
    public void onFinish()
    {
    }

    @Override
    public void onSuccess(String s)
    {
        Sky_MainActivity.getProcessingDialog(activity).dismiss();
    }

    @Override
    public void onProgress(String s)
    {
        int i = s.indexOf("time=");
        int j = s.indexOf(" bitrate");
        // Both markers must be present, so a line that has no time= ... bitrate span is skipped.
        if(i != -1 && j != -1)
        {
            String s1 = s.substring(i + 5, j);
            if(s1 != "")
            {
                // At least one digit, so time=N/A gives no match and is skipped.
                Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]+");
                String time = (new Scanner(s)).findWithinHorizon(pattern, 0);
                if(time != null)
                {
                    String[] parts = time.split(":");
                    int hours = Integer.parseInt(parts[0]) * 3600;
                    float f = Integer.parseInt(parts[1]) * 60 + hours;
                    // Example: time=00:00:15.50 gives 0 + 0 + 15.5 = 15.5 seconds, and 15.5 / 30 *
                    // 100 = 51.67 percent.
                    float progress = (Float.parseFloat(parts[2]) + f) / 30 * 100F;
                    // The value is -1 below 100 percent, 0 at exactly 100, and 1 above 100.
                    int progressState = progress < 100F ? -1 : progress == 100F ? 0 : 1;
                }
            }
        }
    }

    @Override
    public void onFailure(String s)
    {
        Sky_MainActivity.getProcessingDialog(activity).dismiss();
    }

    @Override
    public void onStart()
    {
    }
}
