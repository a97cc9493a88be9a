package app.callbacks;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalverix.lyrical.Sky_FolderActivity;
import com.jalverix.lyrical.etcc.Sky_videoplay_actiivty;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    public final Sky_videoplay_actiivty videoActivity;

    public DownloadCompleteReceiver(Sky_videoplay_actiivty videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when no download id is present.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // Only the downloads this activity queued count; it acts once all have finished, or at
        // the first that failed.
        if (videoActivity.downloadStarted && videoActivity.pendingDownloads.remove(downloadId)) {
            boolean succeeded = app.videolist.DownloadCompleteReceiver.succeeded(context, downloadId);
            if (succeeded && !videoActivity.pendingDownloads.isEmpty()) return;
            videoActivity.pendingDownloads.clear();
            videoActivity.downloadStarted = false;
            videoActivity.loadingDialog.dismiss();
            // The folder screen is started from the player screen once the loading dialog is
            // closed; after a failure nothing opens and the next tap downloads again.
            if (succeeded) videoActivity.startActivity(new Intent(videoActivity, Sky_FolderActivity.class));
            else Sky_videoplay_actiivty.lastCategory = null;
        }
    }
}
