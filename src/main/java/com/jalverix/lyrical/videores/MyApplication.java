package com.jalverix.lyrical.videores;

import android.app.Application;

import app.photo.video.data.MediaItem;
import app.photo.video.data.VideoProgressListener;

import java.util.ArrayList;

/**
 * Holds the pictures of the video being made and the screen that follows its progress.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate; the services read it without a null check.
     */
    public static MyApplication instance;
    /**
     * The order of this list is the order of frames and of the video.
     */
    public ArrayList<MediaItem> imageItems = new ArrayList<>();
    public VideoProgressListener videoProgressListener;
    public String selectedTheme = "default";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addImageItem(MediaItem item) {
        imageItems.add(item);
    }

    public void setVideoProgressListener(VideoProgressListener listener) {
        videoProgressListener = listener;
    }

    public String getSelectedTheme() {
        return selectedTheme;
    }
}
