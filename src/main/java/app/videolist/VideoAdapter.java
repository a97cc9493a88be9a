/*
 * Shows the video catalogue in a RecyclerView and holds the state its click listeners share: the
 * loading dialog, the download id, the completion receiver, the overlay and watermark addresses,
 * and the static last-tapped position and category. A row tap goes to VideoPlayClickListener,
 * which may request an interstitial and then opens the player. The download button goes to
 * DownloadClickListener, which empties the base folder, shows the dialog, registers
 * downloadReceiver and calls startDownload. DownloadCompleteReceiver then checks each broadcast
 * against downloadId, hides the dialog and opens the folder screen.
 */
package app.videolist;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.jalverix.lyrical.R;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

import app.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    public Context context;
    public ArrayList<VideoItem> videos;
    public int layoutType;
    public DownloadManager downloadManager;
    /**
     * Used as the notification title and as the base of the saved file name, so every download
     * goes to overlay.mp4 in the same folder.
     */
    public String fileName = "overlay";

    /**
     * Counts play taps for ad pacing; VideoPlayClickListener keeps it between 1 and 4 between
     * taps.
     */
    public int clickCount = 1;
    /**
     * Base folder that DownloadClickListener deletes, with everything inside it, before each new
     * download; the path is fixed when the adapter is created.
     */
    public File downloadDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Sky_Main2Activity.baseFolderName);
    public com.google.android.gms.ads.InterstitialAd interstitialAd;
    public boolean downloadStarted = false;
    /**
     * Value returned by DownloadManager.enqueue; DownloadCompleteReceiver ignores completion
     * broadcasts that carry any other id.
     */
    public long downloadId;
    public Dialog loadingDialog;
    /**
     * One receiver per adapter, created along with it; it is registered on each download tap and
     * unregisters itself when its download completes.
     */
    public BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
    /**
     * Static, so the last download position and category carry over between adapter instances;
     * tapping the same position in the same category again opens the folder screen instead of
     * downloading, and a failed download sets lastCategory to null so that check cannot match.
     */
    public static int lastPosition;
    public static String lastCategory;
    public String overlayUrl, watermarkUrl;

    public VideoAdapter(ArrayList<VideoItem> videos, Context context, int layoutType) {
        this.videos = videos;
        this.context = context;
        // Allow all operations under the thread policy
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The thread policy applies to the calling thread and, with permitAll, turns off
        // StrictMode detections such as disk and network access on it.
        StrictMode.setThreadPolicy(policy);

        this.layoutType = layoutType;

        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(R.layout.sky_dialog_loading);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the dialog stays up until code dismisses it: the completion receiver,
        // or DownloadClickListener when the video address does not parse.
        loadingDialog.setCancelable(false);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only layoutType 0 and 1 produce a holder, and both layouts share VideoViewHolder, so
        // each must contain all six view ids it looks up.
        if (layoutType == 0) {
            // Inflate layout for video item
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sky_video_item, parent, false);
            return new VideoViewHolder(view);
        } else if (layoutType == 1) {
            // Inflate layout for another type of video item
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sky_second_video_item, parent, false);
            return new VideoViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Load video thumbnail
        Glide.with(context).load(videos.get(position).thumbnail)
                .into(holder.thumbnail);

        // As in CategoryAdapter, an empty name would make the substring call throw.
        String name = videos.get(position).name;
        // Capitalize the first letter of the name
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        // Set the video name
        holder.title.setText(name);

        // Format and set like, view, and share counts
        holder.likeCount.setText(formatCount(Long.parseLong(videos.get(position).getLikes())));
        // The counts arrive as strings, and Long.parseLong throws NumberFormatException for an
        // empty or non-numeric value.
        holder.viewCount.setText(formatCount(Long.parseLong(videos.get(position).getViews())));
        holder.shareCount.setText(formatCount(Long.parseLong(videos.get(position).getShares())));

        // Handle click event for playing video
        holder.itemView.setOnClickListener(new VideoPlayClickListener(this, position));

        // Handle click event for downloading video
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    // ViewHolder class for video items
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public TextView viewCount;
        public TextView likeCount;
        public TextView shareCount;
        public ImageView downloadButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_name);
            thumbnail = itemView.findViewById(R.id.video_image);
            likeCount = itemView.findViewById(R.id.video_like);
            viewCount = itemView.findViewById(R.id.video_view);
            shareCount = itemView.findViewById(R.id.video_share);
            downloadButton = itemView.findViewById(R.id.createBtn);

        }
    }

    // Method to show interstitial ad
    public void showInterstitialAd() {
        // Each call replaces interstitialAd with a new instance and requests an ad for the unit id
        // in the full string resource; the listener set afterwards reloads it whenever an ad is
        // closed.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new InterstitialAdListener2(this));
    }

    // Method to start downloading video
    public final long startDownload(Uri uri) {

        // Must match the directory given to setDestinationUri below, with
        // folderName supplying its own leading separator.
        String folderPath = Environment.getExternalStorageDirectory() + Sky_Main2Activity.folderName + "/";
        File dir = new File(folderPath);
        // Creates the folder and any missing parents before DownloadManager writes into it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Create download request
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows mobile and Wi-Fi but not roaming, and keeps the system notification visible while
        // downloading and after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false).setTitle(fileName)
                .setDescription(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(folderPath, fileName + ".mp4")));

        // Enqueue the download request
        downloadId = downloadManager.enqueue(request);
        // Set once a download has been enqueued; nothing in this class resets it.
        downloadStarted = true;
        return downloadId;
    }

    // Method to format large counts into human-readable strings
    public final String formatCount(long count) {
        // Below 1000 the exact number is returned, with no suffix and no plus sign.
        if (count < 1000) return "" + count;
        // exp is the power of 1000 at or below count: 1500 gives log(1500) / log(1000) of about
        // 1.06, so exp is 1 and the result is "1.5k+"; 2,500,000 gives exp 2 and "2.5M+". The six
        // suffix letters cover exp 1 to 6, which is enough for any long. String.format uses the
        // default locale, so the decimal mark may be a comma.
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c%s", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1), "+");
    }

    // Method to delete files recursively
    public void deleteRecursively(File file) {
        // Children are deleted first because File.delete cannot remove a directory that still has
        // entries; a path that does not exist is not a directory, so only the delete call runs.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
