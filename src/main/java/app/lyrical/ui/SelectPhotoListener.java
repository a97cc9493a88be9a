/*
 * Click handler that opens Sky_FolderActivity from the main activity with an explicit intent,
 * passing no extras, whichever view was clicked.
 */
package app.lyrical.ui;

import android.content.Intent;
import android.view.View;

import com.jalverix.lyrical.Sky_FolderActivity;
import com.jalverix.lyrical.Sky_MainActivity;

public class SelectPhotoListener implements View.OnClickListener
{
    public final Sky_MainActivity activity;

    public SelectPhotoListener(Sky_MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.startActivity(new Intent(activity, Sky_FolderActivity.class));
    }
}
