package app.startup;

import c.c.b.a.a.a_2;

import com.zenvetor.ten.mu.BaseActivity;

/**
 * Calls b() on the interstitial only when its a() returns true; otherwise this callback does
 * nothing.
 */
public class AdEventListener extends a_2 {

    public final BaseActivity activity;

    public AdEventListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void d() {
        if (activity.interstitialAd.a()) {
            activity.interstitialAd.b();
        }
    }

    @Override
    public void a(int errorCode) {
    }

    @Override
    public void e() {
    }
}
