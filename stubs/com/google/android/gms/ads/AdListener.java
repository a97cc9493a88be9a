// Stand-in for Google Mobile Ads' AdListener: callbacks the app overrides; never called here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
