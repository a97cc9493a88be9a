package app.videolist;

/**
 * Ad listener callback that forwards to the adapter's current interstitial.
 */
public class InterstitialAdListener2 extends c.e.b.b.a.b_2 {
    public final VideoAdapter adapter;

    public InterstitialAdListener2(VideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void d() {
        // Reads the interstitial created by the latest showInterstitialAd call.
        adapter.interstitialAd.a_5.b();
    }
}
