/*
 * Asks for confirmation before a saved video is deleted. A tap opens a dialog whose YES button
 * passes this listener, with its adapter and position, to DeleteConfirmListener, and whose NO
 * button only cancels the dialog.
 */
package app.videolist;

import android.app.AlertDialog;
import android.view.View;

public class DeleteClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public DeleteClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(adapter.context);
        alertDialogBuilder.setMessage("Are you sure you want delete this?");
        alertDialogBuilder.setPositiveButton("YES", new DeleteConfirmListener(this));
        alertDialogBuilder.setNegativeButton("NO", new CancelClickListener(this));
        alertDialogBuilder.show();
    }
}
