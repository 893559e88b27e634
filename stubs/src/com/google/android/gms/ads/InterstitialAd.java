/*
 * Stand-in for the ad SDK's InterstitialAd: loadAd reports the ad loaded to the listener on the
 * main thread, as the SDK does once its request returns; show() uses the ad up and tells the
 * listener it closed. Nothing is fetched, shown or paid.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String adUnitId;
    public AdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // The ad is marked closed at once and onAdOpened is never called, while the SDK shows a
        // full-screen ad and calls onAdClosed only when the user dismisses it.
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
