package app.videolist;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.jalverix.lyrical.Sky_FolderActivity;

import java.net.URI;
import java.net.URISyntaxException;

public class DownloadClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int position;

    public DownloadClickListener(VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Initialize last category if null
        if (adapter.lastCategory == null) {
            adapter.lastCategory = "";
        }
        // Same item clicked again in the same category: open the folder screen
        if (position == adapter.lastPosition && adapter.lastCategory.equals(CategoryAdapter.selectedName)) {
            Intent intent = new Intent(adapter.context, Sky_FolderActivity.class);
            adapter.context.startActivity(intent);
        } else {
            adapter.loadingDialog.show();
            // Clearing the download directory first leaves only the new download there.
            adapter.deleteRecursively(adapter.downloadDirectory);
            String overlayUrl = adapter.videos.get(position).overlayImage;
            URI overlayURI = null;
            try {
                // Spaces are escaped because java.net.URI rejects raw spaces; on any other syntax
                // error the overlay URI stays null and "null" is stored.
                overlayURI = new URI(overlayUrl.replaceAll(" ", "%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            adapter.overlayUrl = String.valueOf(overlayURI);
            adapter.watermarkUrl = adapter.videos.get(position).watermark;

            String videoUrl = adapter.videos.get(position).overlay;
            URI videoURI = null;
            try {
                videoURI = new URI(videoUrl.replaceAll(" ", "%20"));
            } catch (URISyntaxException e) {
                // Nothing can be downloaded from an address that does not parse.
                e.printStackTrace();
                adapter.loadingDialog.dismiss();
                return;
            }
            // The receiver is registered per download and unregisters itself once a completion
            // broadcast arrives.
            adapter.context.registerReceiver(adapter.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            adapter.startDownload(Uri.parse(String.valueOf(videoURI)));
        }
        // Updated on both paths so the next click is compared against this one.
        adapter.lastPosition = position;
        adapter.lastCategory = CategoryAdapter.selectedName;
    }
}
