package app.model;

/**
 * One template of the content server's video_api.php answer: overlay is the clip the create
 * buttons download, video the clip the player plays, overlayImage the template picture.
 */
public class VideoItem {
    public String overlay;
    public String name;
    public String thumbnail;
    public String video;
    public String uploadTime;
    public String views;
    public String likes;
    public String shares;
    public String overlayImage;
    public String watermark;

    /**
     * All ten arguments are strings, so a swapped pair still compiles; keep the order of the
     * fields above.
     */
    public VideoItem(String overlay, String name, String thumbnail, String video, String uploadTime,
                     String views, String likes, String shares, String overlayImage, String watermark) {
        this.overlay = overlay;
        this.name = name;
        this.thumbnail = thumbnail;
        this.video = video;
        this.uploadTime = uploadTime;
        // The counts are kept as the server's text; the short k/M/G form is made wherever they are
        // shown.
        this.views = views;
        this.likes = likes;
        this.shares = shares;
        this.overlayImage = overlayImage;
        this.watermark = watermark;
    }

    public String getViews() {
        return views;
    }

    public String getLikes() {
        return likes;
    }

    public String getShares() {
        return shares;
    }
}
