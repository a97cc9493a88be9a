/*
 * Facebook interstitial listener that shows the ad as soon as it finishes loading. Every other
 * event, including errors and dismissal, is ignored, so a failed load passes silently.
 */
package app.callbacks;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class InterstitialAdShowListener implements InterstitialAdListener {
    public final InterstitialAd interstitialAd;

    public InterstitialAdShowListener(Sky_Main2Activity sky_Main2Activity, InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        InterstitialAd interstitialAd2 = this.interstitialAd;
        // The null check covers a listener built without an ad; isAdLoaded confirms the ad is
        // ready before show is called.
        if (interstitialAd2 != null && interstitialAd2.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
