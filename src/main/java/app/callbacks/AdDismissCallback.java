package app.callbacks;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class AdDismissCallback extends c.e.b.b.a.b_2 {
    public final Sky_Main2Activity activity;

    public AdDismissCallback(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void d() {
        // When the ad closes, the same interstitial is reloaded so another is ready.
        Sky_Main2Activity.getInterstitialAd(activity).a_5.b();
    }
}
