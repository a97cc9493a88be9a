/*
 * Closes the delete-confirmation dialog when its NO button is pressed, by cancelling it without
 * touching any file.
 */
package app.videolist;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(DeleteClickListener deleteClickListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
