/*
 * Removes one thumbnail from the photos activity's trail. It drops the path at that thumbnail's
 * position from SelectedImages.paths and refreshes the folder grid so its selection marks match.
 * It then shows the new count in parentheses and removes the view.
 */
package app.lyrical.ui;

import android.view.View;

import com.jalverix.lyrical.Sky_PhotosActivity;

public class TrailRemoveListener implements View.OnClickListener
{
    public final Sky_PhotosActivity activity;
    public final View view;

    public TrailRemoveListener(Sky_PhotosActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    public void onClick(View view1)
    {
        // The index is read before removeView; trail children must mirror SelectedImages.paths in
        // order.
        SelectedImages.paths.remove(activity.trailLayout.indexOfChild(view));
        activity.folderAdapter.notifyDataSetChanged();
        activity.totalText.setText((new StringBuilder()).append("(").append(SelectedImages.paths.size()).append(")").toString());
        activity.trailLayout.removeView(view);
    }
}
