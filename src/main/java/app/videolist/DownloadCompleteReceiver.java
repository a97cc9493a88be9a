package app.videolist;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jalverix.lyrical.Sky_FolderActivity;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    public final VideoAdapter adapter;

    public DownloadCompleteReceiver(VideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Fires on any completed download system-wide, since the id is not compared with the
        // enqueued one.
        if (adapter.downloadStarted) {
            String videoPath = Environment.getExternalStorageDirectory().getPath() + Sky_Main2Activity.folderName + "/" + adapter.fileName + ".mp4";
            Uri videoUri = Uri.parse(videoPath);
        }
        adapter.loadingDialog.dismiss();
        Intent intent1 = new Intent(context, Sky_FolderActivity.class);
        intent1.putExtra("overlay_file", adapter.overlayUrl);
        intent1.putExtra("watermarkfile", adapter.watermarkUrl);
        adapter.context.startActivity(intent1);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is swallowed here.
        try {
            if (adapter.downloadReceiver != null) {
                context.unregisterReceiver(adapter.downloadReceiver);
            }
        } catch (Exception e) {
            // Ignore any exception
        }
    }
}
