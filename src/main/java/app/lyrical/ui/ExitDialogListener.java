/*
 * Dialog button handler that finishes the main activity whichever button was pressed, since the
 * index argument is never read.
 */
package app.lyrical.ui;

import android.content.DialogInterface;

import com.jalverix.lyrical.Sky_MainActivity;

public class ExitDialogListener implements android.content.DialogInterface.OnClickListener
{
    public final Sky_MainActivity activity;

    public ExitDialogListener(Sky_MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
