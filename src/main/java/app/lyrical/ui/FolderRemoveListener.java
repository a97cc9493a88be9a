package app.lyrical.ui;

import android.view.View;

import com.jalverix.lyrical.Sky_FolderActivity;

/**
 * Removes one selected image and its trail view, then updates the count shown.
 */
public class FolderRemoveListener implements View.OnClickListener
{
    public final Sky_FolderActivity activity;
    public final View view;

    public FolderRemoveListener(Sky_FolderActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    public void onClick(View view)
    {
        // The index is read before removeView; trail children must stay in the same order as
        // SelectedImages.paths.
        SelectedImages.paths.remove(activity.trailLayout.indexOfChild(this.view));
        activity.totalText.setText((new StringBuilder()).append("").append(SelectedImages.paths.size()).toString());
        activity.trailLayout.removeView(this.view);
    }
}
