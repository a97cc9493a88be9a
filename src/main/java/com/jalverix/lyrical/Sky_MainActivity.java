/*
 * Drives FFmpeg jobs from one screen: onCreate loads the FFmpeg binary, binds five buttons to
 * listener objects that receive this activity, and creates the processing dialog. Every job goes
 * through runCommand, which reports to an FfmpegResultListener bound to this activity. Picking a
 * video with request code 101 resolves its file path, shows the dialog and runs a watermark
 * command. Once registered with the application on resume, this activity gets progress callbacks:
 * a value of 100 or more dismisses the dialog, and onVideoCreated starts an overlay command on the
 * finished video. The static helpers give outside classes access to the dialog, the application,
 * the command runner and the not-supported dialog.
 */
package com.jalverix.lyrical;

import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.lyrical.ui.ApplyEffectListener;
import app.lyrical.ui.CreateVideoListener;
import app.lyrical.ui.FfmpegResultListener;
import app.lyrical.ui.FfmpegStartCallback;
import app.lyrical.ui.ExitDialogListener;
import app.lyrical.ui.OverlayListener;
import app.lyrical.ui.SelectPhotoListener;
import app.lyrical.ui.WatermarkListener;
import app.photo.video.data.VideoProgressListener;
import dmax.dialog.SpotsDialog;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import com.jalverix.lyrical.videores.MyApplication;

public class Sky_MainActivity extends AppCompatActivity implements VideoProgressListener {
    public MyApplication app;
    public FFmpeg ffmpeg;
    public Button selectPhotoButton;
    public Button applyEffectButton;
    public Button createVideoButton;

    public Button overlayButton;
    public Button watermarkButton;
    public SpotsDialog progressDialog;
    public EditText inputEdit;

    /**
     * The dialog can't be cancelled, so the OK button, whose ExitDialogListener gets this
     * activity, is the only way to close it.
     */
    public final void showNotSupportedDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Not supported...!").setMessage("Device not supported").setCancelable(false).setPositiveButton(android.R.string.ok, new ExitDialogListener(this)).create().show();
    }

    /**
     * Static pass-throughs that take the activity as an argument and forward to its field or
     * method.
     */
    public static SpotsDialog getProcessingDialog(Sky_MainActivity activity) {
        return activity.progressDialog;
    }

    public static void runFfmpegCommand(Sky_MainActivity activity, String[] cmd) {
        activity.runCommand(cmd);
    }

    public static MyApplication getAppInstance(Sky_MainActivity activity) {
        return activity.app;
    }

    public static void notifyUnsupported(Sky_MainActivity activity) {
        activity.showNotSupportedDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_activity_main);

        // If loading throws FFmpegNotSupportedException, only the not-supported dialog is shown; the rest of onCreate
        // still runs and binds every button.
        this.ffmpeg = FFmpeg.getInstance(this);
        try {
            this.ffmpeg.loadBinary(new FfmpegStartCallback(this));
        } catch (FFmpegNotSupportedException e) {
            showNotSupportedDialog();
        }

        // Assigned in onCreate, so onResume, which always follows onCreate, can use it to register
        // the listener.
        this.app = MyApplication.instance;
        this.selectPhotoButton = (Button) findViewById(R.id.selectPhotoBtn);

        this.applyEffectButton = (Button) findViewById(R.id.applyeffectBtn);
        this.createVideoButton = (Button) findViewById(R.id.createvideoBtn);
        this.overlayButton = (Button) findViewById(R.id.overlayBtn);

        this.watermarkButton = (Button) findViewById(R.id.watermarkBtn);

        this.inputEdit = (EditText) findViewById(R.id.inputEdt);
        // Shown in onActivityResult before a command runs and dismissed in onProgress once
        // progress reaches 100.
        this.progressDialog = new SpotsDialog(this, "Processing", 1);


        this.selectPhotoButton.setOnClickListener(new SelectPhotoListener(this));
        this.applyEffectButton.setOnClickListener(new ApplyEffectListener(this));
        this.createVideoButton.setOnClickListener(new CreateVideoListener(this));
        this.overlayButton.setOnClickListener(new OverlayListener(this));
        this.watermarkButton.setOnClickListener(new WatermarkListener(this));

    }

    /**
     * Every FFmpeg job in this activity goes through here, so each result is delivered to a new
     * FfmpegResultListener for this activity.
     */
    public final void runCommand(String[] cmd) {
        try {
            // If FFmpegCommandAlreadyRunningException is thrown the command is silently not run and no callback follows.
            this.ffmpeg.execute(cmd, new FfmpegResultListener(this));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    @Override
    public void onProgress(float progress) {
        // Values below 100 do nothing. Dismissal is posted through runOnUiThread, so it runs on
        // the UI thread whichever thread reports progress.
        if (progress >= 100) runOnUiThread(() -> progressDialog.dismiss());
    }

    // Overlays the stored clip on the given video, keying out its black background
    @Override
    public void onVideoCreated(String s) {
        // Both the overlay input and the output are fixed paths under external storage, and "-y"
        // overwrites an output left by an earlier run.
        String ovrl = "/storage/emulated/0/Marlo/overlay.mp4";
        runCommand(new String[]{"-y", "-i", s, "-i", ovrl, "-filter_complex", "[1:v]colorkey=0x000000:0.3:0.2[ckout];[0:v][ckout]overlay[out]", "-r", "30", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", "-crf", "30", "-map", "[out]", "-map", "1:a?", "-vcodec", "mpeg4", "-q:v", "1", "-strict", "experimental", "-shortest", "/storage/emulated/0/Marlo/complited.mp4"});
    }

    /**
     * Export progress is ignored, so only onProgress can close the dialog.
     */
    @Override
    public void onExportProgress(float progress) {
    }

    public void pickVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction("android.intent.action.PICK");
        // Request code 101 must match the case handled in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 101);
    }

    public String getRealPathFromUri(Uri contentUri) {
        // Returns null when the query yields no cursor, no _data column or no row; callers skip
        // the command in that case.
        Cursor cursor = managedQuery(contentUri, new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex("_data");
            if (column_index != -1 && cursor.moveToFirst())
                return cursor.getString(column_index);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK, so a cancelled pick does nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case 101:
                    Uri uri = intent.getData();
                    String realpath = getRealPathFromUri(uri);
                    if (realpath != null) {
                        this.progressDialog.show();
                        // Places the watermark in the top right corner of the picked video
                        runCommand(new String[]{"-i", realpath, "-i", "/storage/emulated/0/Marlo/" + "water", "-filter_complex", "overlay=main_w-overlay_w-5:5", "/storage/emulated/0/Marlo/" + (System.currentTimeMillis() / 1000) + ".mp4"});
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so this activity becomes the listener again each time it
        // returns to the foreground.
        this.app.setVideoProgressListener(this);
    }
}
