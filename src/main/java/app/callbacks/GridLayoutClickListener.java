/*
 * Switches the main activity's video list to a two-column grid, rebuilds the adapter in mode 0 and
 * swaps which layout toggle icon is visible.
 */
package app.callbacks;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import app.videolist.VideoAdapter;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class GridLayoutClickListener implements View.OnClickListener {
    public final Sky_Main2Activity activity;
    public GridLayoutClickListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Before any videos have loaded, the tap does nothing.
        if (Sky_Main2Activity.getVideos(activity) != null) {
            Sky_Main2Activity.getVideoRecycler(activity).setLayoutManager(new GridLayoutManager(activity, 2));
            // The adapter is rebuilt over the same video list with mode 0; the horizontal toggle
            // passes 1.
            Sky_Main2Activity.setVideoAdapter(activity, new VideoAdapter(Sky_Main2Activity.getVideos(activity), activity, 0));
            Sky_Main2Activity.getVideoRecycler(activity).setAdapter(Sky_Main2Activity.getVideoAdapter(activity));
            Sky_Main2Activity.getVideoAdapter(activity).notifyDataSetChanged();
            // The list icon is shown and the grid icon hidden, so the visible toggle offers the
            // other layout.
            activity.listImageView.setVisibility(View.VISIBLE);
            activity.gridImageView.setVisibility(View.GONE);
            // Each switch to the grid also requests a Facebook interstitial.
            activity.loadFacebookInterstitial();
        }
    }
}
