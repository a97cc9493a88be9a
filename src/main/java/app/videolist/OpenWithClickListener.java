/*
 * Opens a saved video in another app: a tap builds a view intent for the file path with the video
 * type and wraps it in a chooser.
 */
package app.videolist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class OpenWithClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public OpenWithClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(adapter.paths.get(position)), "video/*");
        Intent chooserIntent = Intent.createChooser(intent, "Choose an application to open with :");
        // If no activity can handle the chooser, the exception is swallowed and the tap does
        // nothing.
        try {
            adapter.context.startActivity(chooserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
