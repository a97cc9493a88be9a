package app.photo.video.data;

/**
 * Receives the progress of the image and video services.
 */
public interface VideoProgressListener {
    /**
     * Percent, 0 to 100, of pictures framed so far.
     */
    void onProgress(float progress);

    void onVideoCreated(String path);

    /**
     * Percent of ffmpeg's encoding, capped at 100.
     */
    void onExportProgress(float progress);
}
