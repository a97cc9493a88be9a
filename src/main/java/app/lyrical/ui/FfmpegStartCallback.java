/*
 * Handles the result of loading the ffmpeg binary: on failure it calls notifyUnsupported on the
 * main activity, and on success it does nothing.
 */
package app.lyrical.ui;

import com.jalverix.lyrical.Sky_MainActivity;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

public class FfmpegStartCallback extends LoadBinaryResponseHandler
{
    public final Sky_MainActivity activity;

    public FfmpegStartCallback(Sky_MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    @Override
    public void onFailure()
    {
        Sky_MainActivity.notifyUnsupported(activity);
    }

    @Override
    public void onSuccess()
    {
    }
}
