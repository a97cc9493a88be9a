package com.jalverix.lyrical;

import a.b.i.a.m;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.photo.video.ApplyEffectClickListener;
import app.photo.video.CreateVideoClickListener;
import app.photo.video.FfmpegExecuteHandler;
import app.photo.video.FfmpegLoadHandler;
import app.photo.video.NotSupportedDialogListener;
import app.photo.video.OverlayClickListener;
import app.photo.video.SelectPhotoClickListener;
import app.photo.video.WatermarkClickListener;
import app.photo.video.data.VideoProgressListener;
import c.b.a.i;
import c.d.a.a.a.a_2;
import c.d.a.a.a.b_2;
import c.d.a.a.d_2;

import com.jalverix.lyrical.videores.MyApplication;

/**
 * Main screen: wires the five action buttons, runs ffmpeg commands and receives video callbacks
 * through VideoProgressListener once registered in onResume.
 */
public class Sky_MainActivity extends m implements VideoProgressListener {
    public MyApplication app;
    public d_2 ffmpeg;
    public Button selectPhotoButton;
    public Button applyEffectButton;
    public Button createVideoButton;

    public Button overlayButton;
    public Button watermarkButton;
    public i progressDialog;
    public EditText inputEdit;

    public final void showNotSupportedDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Not supported...!").setMessage("Device not supported").setCancelable(false).setPositiveButton(android.R.string.ok, new NotSupportedDialogListener(this)).create().show();
    }

    /**
     * The static helpers take the activity as an argument and expose its dialog, command runner,
     * application and not-supported dialog.
     */
    public static i getProgressDialog(Sky_MainActivity activity) {
        return activity.progressDialog;
    }

    public static void executeCommand(Sky_MainActivity activity, String[] cmd) {
        activity.runCommand(cmd);
    }

    public static MyApplication getApp(Sky_MainActivity activity) {
        return activity.app;
    }

    public static void showNotSupported(Sky_MainActivity activity) {
        activity.showNotSupportedDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_activity_main);

        // If loading throws b_2, only the not-supported dialog is shown; the rest of onCreate
        // still runs and binds every button.
        this.ffmpeg = d_2.a(this);
        try {
            this.ffmpeg.a(new FfmpegLoadHandler(this));
        } catch (b_2 e) {
            showNotSupportedDialog();
        }

        this.app = MyApplication.instance;
        // Clears the shared image list each time this screen is created, so any earlier selection
        // is dropped.
        this.app.imageItems.clear();
        this.selectPhotoButton = (Button) findViewById(R.id.selectPhotoBtn);

        this.applyEffectButton = (Button) findViewById(R.id.applyeffectBtn);
        this.createVideoButton = (Button) findViewById(R.id.createvideoBtn);
        this.overlayButton = (Button) findViewById(R.id.overlayBtn);

        this.watermarkButton = (Button) findViewById(R.id.watermarkBtn);

        this.inputEdit = (EditText) findViewById(R.id.inputEdt);
        // The progress dialog is built before the listeners are attached, so it already exists
        // when any of them reads it through getProgressDialog.
        this.progressDialog = new i(this, "Processing", 1);


        this.selectPhotoButton.setOnClickListener(new SelectPhotoClickListener(this));
        this.applyEffectButton.setOnClickListener(new ApplyEffectClickListener(this));
        this.createVideoButton.setOnClickListener(new CreateVideoClickListener(this));
        this.overlayButton.setOnClickListener(new OverlayClickListener(this));
        this.watermarkButton.setOnClickListener(new WatermarkClickListener(this));

    }

    public final void runCommand(String[] cmd) {
        try {
            // If a_2 is thrown the command is silently not run and no callback follows.
            this.ffmpeg.a(cmd, new FfmpegExecuteHandler(this));
        } catch (a_2 e) {
        }
    }

    @Override
    public void onProgress(float progress) {
    }

    // Overlays the stored clip on the given video, keying out its black background
    @Override
    public void onVideoCreated(String s) {
        // The overlay clip must already exist at this fixed path; "-y" overwrites any earlier
        // complited.mp4.
        String ovrl = "/storage/emulated/0/Marlo/overlay.mp4";
        // "1:a?" maps overlay audio only if present, and "-shortest" ends output at the shorter
        // input.
        runCommand(new String[]{"-y", "-i", s, "-i", ovrl, "-filter_complex", "[1:v]colorkey=0x000000:0.3:0.2[ckout];[0:v][ckout]overlay[out]", "-r", "30", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", "-crf", "30", "-map", "[out]", "-map", "1:a?", "-vcodec", "mpeg4", "-q:v", "1", "-strict", "experimental", "-shortest", "/storage/emulated/0/Marlo/complited.mp4"});
    }

    @Override
    public void onExportProgress(float progress) {
    }

    public void pickVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction("android.intent.action.PICK");
        // Request code 101 is the one handled in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 101);
    }

    public String getRealPathFromUri(Uri contentUri) {
        // Returns null when the query yields no cursor; callers skip the command in that case.
        Cursor cursor = managedQuery(contentUri, new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; cancelled picks fall through and do nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case 101:
                    Uri uri = intent.getData();
                    uri.getPath();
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
        // Re-registers on every resume so this activity receives progress and created-video
        // callbacks while it is in front.
        this.app.setVideoProgressListener(this);
    }
}
