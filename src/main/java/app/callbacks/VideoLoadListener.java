/*
 * Volley response listener that parses the server's video list into VideoItem objects on the main
 * activity. It then shows them in a two-column grid, using an adapter in the given layout mode,
 * and closes the progress dialog. The list is replaced before parsing, so a JSON error leaves it
 * empty or partly filled, and the dialog still closes.
 */
package app.callbacks;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import app.model.VideoItem;
import app.videolist.VideoAdapter;

import com.android.volley.Response;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLoadListener implements Response.Listener {
    public final Sky_Main2Activity activity;
    /**
     * Passed to the VideoAdapter built here; GridLayoutClickListener uses 0 and
     * HorizontalLayoutClickListener 1.
     */
    public final int layoutMode;

    public VideoLoadListener(Sky_Main2Activity activity, int layoutMode) {
        this.activity = activity;
        this.layoutMode = layoutMode;
    }

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        Sky_Main2Activity.setVideos(activity, new ArrayList<>());
        try {
            JSONArray result = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                // getString throws JSONException if any of the ten keys is missing, which ends the
                // loop and keeps only the videos read before it.
                String videoUrl = obj.getString("video_url");
                String videoName = obj.getString("video_name");
                String thumbnail = obj.getString("thumbnail");
                String demoVideoUrl = obj.getString("demo_video_url");
                String uploadTime = obj.getString("video_upload_time");
                String view = obj.getString("video_view");
                String like = obj.getString("video_like");
                String share = obj.getString("video_share");
                String overlayGg = obj.getString("overlay_gg");
                String watermark = obj.getString("watermark");
                Sky_Main2Activity.getVideos(activity).add(new VideoItem(videoUrl, videoName, thumbnail, demoVideoUrl, uploadTime, view, like, share, overlayGg, watermark));
            }
            // The grid layout is set whatever layoutMode is, and the icons below are set to match
            // the grid.
            Sky_Main2Activity.getVideoRecycler(activity).setLayoutManager(new GridLayoutManager(activity, 2));
            Sky_Main2Activity.setVideoAdapter(activity, new VideoAdapter(Sky_Main2Activity.getVideos(activity), activity, layoutMode));
            Sky_Main2Activity.getVideoRecycler(activity).setAdapter(Sky_Main2Activity.getVideoAdapter(activity));
            activity.listImageView.setVisibility(View.VISIBLE);
            activity.gridImageView.setVisibility(View.GONE);
            // On success the dialog closes only after the new adapter is attached.
            Sky_Main2Activity.getProgressDialog(activity).dismiss();
        } catch (JSONException e) {
            // On a parse error no new adapter is attached, so the previous adapter stays on the
            // recycler.
            Sky_Main2Activity.getProgressDialog(activity).dismiss();
            e.printStackTrace();
        }
    }
}
