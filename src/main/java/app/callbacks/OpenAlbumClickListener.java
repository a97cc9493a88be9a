/*
 * Opens the album screen from the main activity and, on the same tap, asks the activity to load an
 * interstitial ad.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.jalverix.lyrical.etcc.Sky_AlbumActivity;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class OpenAlbumClickListener implements View.OnClickListener {
    public final Sky_Main2Activity activity;

    public OpenAlbumClickListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, Sky_AlbumActivity.class));
        activity.loadInterstitialAd();
    }
}
