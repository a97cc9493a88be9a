/*
 * Takes the file name typed in the main activity's input field. If an .mp4 with that name exists
 * in the fixed LyricalVideo folder, it shows the processing dialog and hands an ffmpeg argument
 * list to the main activity to run. The command keys a colour out of overlay.mp4, lays the result
 * over the named video and writes a fixed output file. An empty name or a missing file does
 * nothing.
 */
package app.lyrical.ui;

import android.view.View;

import com.jalverix.lyrical.Sky_MainActivity;

import java.io.File;

public class OverlayListener implements View.OnClickListener
{
    public final Sky_MainActivity activity;

    public OverlayListener(Sky_MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        String name = activity.inputEdit.getText().toString();
        if(!name.isEmpty())
        {
            String s = (new StringBuilder()).append("/storage/emulated/0/LyricalVideo/").append(name).append(".mp4").toString();
            if((new File(s)).exists())
            {
                Sky_MainActivity.getProcessingDialog(activity).show();
                String[] command = new String[31];
                // -y lets ffmpeg overwrite an existing output file without asking.
                command[0] = "-y";
                command[1] = "-i";
                command[2] = s;
                command[3] = "-i";
                command[4] = "/storage/emulated/0/LyricalVideo/overlay.mp4";
                command[5] = "-filter_complex";
                // Input 1, overlay.mp4, goes through colorkey with similarity 0.3 and blend 0.2
                // and is labelled ckout. It is then overlaid on input 0's video, and the result is
                // labelled out for the -map below.
                command[6] = "[1:v]colorkey=0x000000:0.3:0.2[ckout];[0:v][ckout]overlay[out]";
                command[7] = "-r";
                command[8] = "30";
                command[9] = "-c:v";
                command[10] = "libx264";
                command[11] = "-preset";
                command[12] = "ultrafast";
                command[13] = "-pix_fmt";
                command[14] = "yuv420p";
                command[15] = "-ac";
                command[16] = "2";
                command[17] = "-crf";
                command[18] = "30";
                command[19] = "-map";
                command[20] = "[out]";
                command[21] = "-map";
                // The trailing ? makes this audio map optional, so an overlay without an audio
                // stream does not fail the run.
                command[22] = "1:a?";
                command[23] = "-vcodec";
                command[24] = "mpeg4";
                command[25] = "-q:v";
                command[26] = "1";
                command[27] = "-strict";
                command[28] = "experimental";
                // -shortest ends the output when the shortest mapped stream ends.
                command[29] = "-shortest";
                command[30] = "/storage/emulated/0/LyricalVideo/complited.mp4";
                Sky_MainActivity.runFfmpegCommand(activity, command);
            }
        }
    }
}
