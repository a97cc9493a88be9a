/*
 * Counterpart of the grid toggle: it lays the video list out as one horizontal row with an adapter
 * in mode 1 and shows the grid icon in place of the list icon.
 */
package app.callbacks;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import app.videolist.VideoAdapter;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

/**
 * Switches video list to horizontal scrolling.
 */
public class HorizontalLayoutClickListener implements View.OnClickListener {
    public final Sky_Main2Activity activity;

    public HorizontalLayoutClickListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a video list exists.
        if (Sky_Main2Activity.getVideos(activity) != null) {
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps items in normal
            // order.
            Sky_Main2Activity.getVideoRecycler(activity).setLayoutManager(new LinearLayoutManager(activity, 0, false));
            Sky_Main2Activity.setVideoAdapter(activity, new VideoAdapter(Sky_Main2Activity.getVideos(activity), activity, 1));
            Sky_Main2Activity.getVideoRecycler(activity).setAdapter(Sky_Main2Activity.getVideoAdapter(activity));
            Sky_Main2Activity.getVideoAdapter(activity).notifyDataSetChanged();
            // Unlike the grid switch, this path requests no interstitial.
            activity.gridImageView.setVisibility(View.VISIBLE);
            activity.listImageView.setVisibility(View.GONE);
        }
    }
}
