package app.startup;

import com.google.android.gms.ads.AdListener;

import com.zenvetor.ten.mu.BaseActivity;

/**
 * Calls show() on the interstitial only when its isLoaded() returns true; otherwise this callback does
 * nothing.
 */
public class AdEventListener extends AdListener {

    public final BaseActivity activity;

    public AdEventListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
