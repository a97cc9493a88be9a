/*
 * Handles the player screen's action tap. It stops playback, shows the loading dialog, then either
 * reopens the folder screen for the same video or clears the download directory and queues three
 * downloads: overlay video, overlay image and watermark. Their ids go into pendingDownloads, and
 * the static lastPosition and lastCategory record what was requested so that a repeat tap skips
 * downloading. The dialog is closed here only on the repeat and error paths; otherwise it stays up
 * until DownloadCompleteReceiver closes it.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.videolist.CategoryAdapter;

import com.jalverix.lyrical.Sky_FolderActivity;
import com.jalverix.lyrical.etcc.Sky_videoplay_actiivty;

import java.net.URI;
import java.net.URISyntaxException;

public class PlayVideoClickListener implements View.OnClickListener {
    public final Sky_videoplay_actiivty activity;

    public PlayVideoClickListener(Sky_videoplay_actiivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Sky_videoplay_actiivty.stopPlayer(activity);
        activity.loadingDialog.show();
        // A null lastCategory becomes "" so the equals call below cannot throw.
        if (Sky_videoplay_actiivty.lastCategory == null) {
            Sky_videoplay_actiivty.lastCategory = "";
        }
        
        // Same video and category as the previous request: open the folder
        if (activity.position == Sky_videoplay_actiivty.lastPosition && 
            Sky_videoplay_actiivty.lastCategory.equals(CategoryAdapter.selectedName)) {
            activity.loadingDialog.dismiss();
            activity.startActivity(new Intent(activity, Sky_FolderActivity.class));
        } else {
            activity.deleteRecursive(activity.downloadDir);
            URI overlayImageUri = null;
            try {
                // Spaces become %20 because java.net.URI rejects raw spaces; on any other syntax
                // error nothing is downloaded.
                overlayImageUri = new URI(activity.overlayImageUrl.replaceAll(" ", "%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                activity.loadingDialog.dismiss();
                return;
            }
            
            URI overlayVideoUri = null;
            try {
                overlayVideoUri = new URI(activity.overlayUrl.replaceAll(" ", "%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                activity.loadingDialog.dismiss();
                return;
            }
            
            // A failed parse above queues nothing, so no "null" URI reaches the downloads.
            activity.pendingDownloads.add(Sky_videoplay_actiivty.downloadVideo(activity, Uri.parse(String.valueOf(overlayVideoUri))));
            activity.pendingDownloads.add(Sky_videoplay_actiivty.downloadImage(activity, Uri.parse(String.valueOf(overlayImageUri))));
            // The watermark URL is parsed as given, without the space escaping applied to the
            // other two.
            activity.pendingDownloads.add(Sky_videoplay_actiivty.downloadWatermark(activity, Uri.parse(activity.watermarkUrl)));
            // These are set as soon as the downloads are queued, not when they finish; the
            // receiver resets lastCategory to null on failure, so the next tap downloads again.
            Sky_videoplay_actiivty.lastPosition = activity.position;
            Sky_videoplay_actiivty.lastCategory = CategoryAdapter.selectedName;
        }
    }
}
