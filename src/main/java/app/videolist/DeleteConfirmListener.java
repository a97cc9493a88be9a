/*
 * Carries out a confirmed delete: it removes the file at the captured position if it exists, drops
 * that entry from the adapter's list, refreshes the list, and says so when no videos are left.
 */
package app.videolist;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener owner;

    public DeleteConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(owner.adapter.visiblePaths.get(owner.position));
        if (file.exists()) {
            file.delete();
            Toast.makeText(owner.adapter.context, "Video Deleted..", Toast.LENGTH_LONG).show();
        }
        // The entry is removed even when the file was already missing, so the row disappears
        // either way.
        owner.adapter.visiblePaths.remove(owner.position);
        owner.adapter.notifyDataSetChanged();
        if (owner.adapter.visiblePaths.size() == 0) {
            Toast.makeText(owner.adapter.context, "No Video Found..", Toast.LENGTH_LONG).show();
        }
    }
}
