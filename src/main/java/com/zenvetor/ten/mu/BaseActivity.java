/*
 * On creation, makes an interstitial ad object and a banner ad view sized as a smart banner, and
 * exposes both to subclasses. No ad is loaded here.
 */
package com.zenvetor.ten.mu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BaseActivity extends AppCompatActivity {
    public AdView bannerAd;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        interstitialAd = new InterstitialAd(this);
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
    }

}
