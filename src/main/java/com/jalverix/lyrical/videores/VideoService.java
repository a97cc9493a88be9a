package com.jalverix.lyrical.videores;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import app.photo.video.data.MediaItem;
import app.photo.video.data.VideoProgressListener;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.jalverix.lyrical.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes one mp4 slideshow of the app's pictures in the album folder with ffmpeg, reports its
 * progress and the made video to the app's VideoProgressListener, then stops itself.
 */
public class VideoService extends Service {
    public static final int SECONDS_PER_IMAGE = 3;
    public static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):([\\d.]+)");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication app = MyApplication.instance;
        // With nothing to encode the service stops at once; this also guards the read of the last
        // item below.
        if (app.imageItems.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        File albumDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name));
        albumDir.mkdirs();
        // The timestamp gives every run its own file, so earlier videos are kept.
        File video = new File(albumDir, "video_" + System.currentTimeMillis() + ".mp4");
        File list = new File(getCacheDir(), "slideshow.txt");
        try (FileWriter writer = new FileWriter(list)) {
            for (MediaItem item : app.imageItems) {
                // Each picture is one concat list entry shown for SECONDS_PER_IMAGE seconds.
                writer.write("file '" + item.path + "'\nduration " + SECONDS_PER_IMAGE + "\n");
            }
            // ffmpeg's concat list holds the last picture for its duration only when named again
            writer.write("file '" + app.imageItems.get(app.imageItems.size() - 1).path + "'\n");
        } catch (IOException e) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // -safe 0 lets the list hold absolute paths. Every picture is scaled and padded to a 720
        // square, then set to 30 fps and yuv420p.
        String[] command = {"-y", "-f", "concat", "-safe", "0", "-i", list.getAbsolutePath(),
                "-vf", "scale=720:720:force_original_aspect_ratio=decrease,pad=720:720:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30,format=yuv420p",
                "-c:v", "libx264", "-preset", "ultrafast", video.getAbsolutePath()};
        try {
            // The planned length is the denominator for progress; for example, 5 pictures give 15
            // seconds.
            FFmpeg.getInstance(this).execute(command, new ExportHandler(app, video, app.imageItems.size() * SECONDS_PER_IMAGE));
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another ffmpeg run is already going, so this start is dropped.
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    class ExportHandler extends ExecuteBinaryResponseHandler {
        public final MyApplication app;
        public final File video;
        /**
         * Kept as a float so the progress division below is never integer division.
         */
        public final float seconds;

        public ExportHandler(MyApplication app, File video, float seconds) {
            this.app = app;
            this.video = video;
            this.seconds = seconds;
        }

        @Override
        public void onProgress(String line) {
            Matcher time = TIME.matcher(line);
            // Read once, so the null check and the call use the same listener.
            VideoProgressListener listener = app.videoProgressListener;
            if (time.find() && listener != null) {
                // For example, time=00:01:02.50 gives 62.5 s, which is 83.3% of a 75 s video.
                float done = Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60 + Float.parseFloat(time.group(3));
                // Capped at 100 in case the reported time passes the planned length.
                listener.onExportProgress(Math.min(100f, done * 100f / seconds));
            }
        }

        @Override
        public void onSuccess(String output) {
            if (app.videoProgressListener != null) {
                app.videoProgressListener.onVideoCreated(video.getAbsolutePath());
            }
        }

        @Override
        public void onFinish() {
            // onFinish follows both success and failure, so the service stops either way.
            stopSelf();
        }
    }
}
