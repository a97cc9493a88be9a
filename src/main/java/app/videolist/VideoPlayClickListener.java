/*
 * Opens the player screen for a tapped video, passing its fields as intent extras, and paces
 * interstitial ad requests with the adapter's shared clickCount.
 */
package app.videolist;

import android.content.Intent;
import android.view.View;

import com.jalverix.lyrical.etcc.Sky_videoplay_actiivty;

public class VideoPlayClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int position;

    public VideoPlayClickListener(VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Show interstitial ad on specific intervals of video clicks
        if (adapter.clickCount == 1 || adapter.clickCount == 3 || adapter.clickCount == 5) {
            adapter.showInterstitialAd();
        }
        adapter.clickCount++;
        if (adapter.clickCount == 5) {
            adapter.clickCount = 1;
        }
        Intent intent = new Intent(adapter.context, Sky_videoplay_actiivty.class);
        // These extra keys are what the player activity reads; the row position is passed along
        // with the video's fields.
        intent.putExtra("video", adapter.videos.get(position).video);
        intent.putExtra("overlay", adapter.videos.get(position).overlay);
        intent.putExtra("name", adapter.videos.get(position).name);
        intent.putExtra("view", adapter.videos.get(position).views);
        intent.putExtra("like", adapter.videos.get(position).likes);
        intent.putExtra("share", adapter.videos.get(position).shares);
        intent.putExtra("overlay_image", adapter.videos.get(position).overlayImage);
        intent.putExtra("watermark", adapter.videos.get(position).watermark);
        intent.putExtra("position", position);
        adapter.context.startActivity(intent);
    }
}
