package app.videolist;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Shares one album video as a file Uri through a chooser.
 */
public class ShareClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public ShareClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The position is fixed when the row is bound, so it must still index the adapter's list
        // when the row is tapped.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(adapter.paths.get(position))));
        adapter.context.startActivity(Intent.createChooser(intent, "Share video"));
    }
}
