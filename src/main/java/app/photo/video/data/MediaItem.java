package app.photo.video.data;

/**
 * One picture of the video being made.
 */
public class MediaItem {
    /**
     * This starts as the source picture; ImageService points it at the framed JPEG it writes.
     */
    public String path;
}
