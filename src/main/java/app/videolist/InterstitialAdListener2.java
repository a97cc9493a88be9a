/*
 * Requests a new interstitial ad each time the current one is closed, so another ad is loading for
 * the next showing.
 */
package app.videolist;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAdListener2 extends AdListener {
    public final VideoAdapter adapter;

    public InterstitialAdListener2(VideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClosed() {
        adapter.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
