package app.videolist;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.jalverix.lyrical.Sky_FolderActivity;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    public final VideoAdapter adapter;

    public DownloadCompleteReceiver(VideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Every completed download system-wide is broadcast; only the one this adapter queued
        // counts.
        if (downloadId != adapter.downloadId) {
            return;
        }
        adapter.loadingDialog.dismiss();
        Intent intent1 = new Intent(context, Sky_FolderActivity.class);
        intent1.putExtra("overlay_file", adapter.overlayUrl);
        intent1.putExtra("watermarkfile", adapter.watermarkUrl);
        // A failed download opens nothing, and the next tap on the same video downloads again.
        if (succeeded(context, downloadId)) adapter.context.startActivity(intent1);
        else VideoAdapter.lastCategory = null;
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

    /**
     * Whether DownloadManager reports the download as successful.
     */
    public static boolean succeeded(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        boolean successful = cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        cursor.close();
        return successful;
    }
}
