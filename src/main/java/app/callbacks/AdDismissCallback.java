/*
 * Ad listener that, whenever an interstitial ad is closed, asks the owning activity's interstitial
 * to load a fresh ad.
 */
package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class AdDismissCallback extends AdListener {
    public final Sky_Main2Activity activity;

    public AdDismissCallback(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // A new default request is built on each close, with no targeting set.
        Sky_Main2Activity.getInterstitialAd(activity).loadAd(new AdRequest.Builder().build());
    }
}
