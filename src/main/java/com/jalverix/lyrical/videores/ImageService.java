package com.jalverix.lyrical.videores;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.photo.video.data.MediaItem;

import com.jalverix.lyrical.Sky_PhotosActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns each picture of the video into a square frame of the selected theme, saved as a JPEG in
 * the theme's folder inside the images folder; the picture then points at its frame.
 */
public class ImageService extends IntentService {
    public static final int FRAME_SIZE = 720;

    public ImageService() {
        super("ImageService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // This relies on MyApplication.onCreate having set instance.
        MyApplication app = MyApplication.instance;
        // The selected_theme extra must be present: File rejects a null child name.
        File themeDir = new File(Sky_PhotosActivity.getImagesDirectory(this), intent.getStringExtra("selected_theme"));
        themeDir.mkdirs();
        // With no pictures the loop does nothing and no progress is reported.
        int total = app.imageItems.size();
        for (int i = 0; i < total; i++) {
            MediaItem item = app.imageItems.get(i);
            // A file that won't decode is skipped: it keeps its path but still counts toward
            // progress.
            Bitmap picture = BitmapFactory.decodeFile(item.path);
            if (picture != null) {
                // The picture is fitted inside the frame and centred on black.
                Bitmap frame = Bitmap.createBitmap(FRAME_SIZE, FRAME_SIZE, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                canvas.drawColor(Color.BLACK);
                // For example, a 1440x960 picture gets min(0.5, 0.75) = 0.5, so it is drawn at
                // 720x480 from y 120 to 600. Smaller pictures are scaled up the same way.
                float scale = Math.min((float) FRAME_SIZE / picture.getWidth(), (float) FRAME_SIZE / picture.getHeight());
                float width = picture.getWidth() * scale;
                float height = picture.getHeight() * scale;
                RectF bounds = new RectF((FRAME_SIZE - width) / 2, (FRAME_SIZE - height) / 2, (FRAME_SIZE + width) / 2, (FRAME_SIZE + height) / 2);
                canvas.drawBitmap(picture, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
                // Frames keep the picture's file name, so same-named pictures from different
                // folders write one file.
                File frameFile = new File(themeDir, new File(item.path).getName());
                try (FileOutputStream out = new FileOutputStream(frameFile)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // The item is repointed only after the write ends without an IOException; on
                    // failure it keeps its source path.
                    item.path = frameFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (app.videoProgressListener != null) {
                // For example, with 4 pictures this reports 25, 50, 75 and 100. The listener is
                // read on each round, so one set mid-run still gets the later steps.
                app.videoProgressListener.onProgress((i + 1) * 100f / total);
            }
        }
    }
}
