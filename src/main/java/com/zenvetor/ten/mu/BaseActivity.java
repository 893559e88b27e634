package com.zenvetor.ten.mu;

import android.os.Bundle;

import b.b.k.h;

import c.c.b.a.a.d_2;
import c.c.b.a.a.e_2;

public class BaseActivity extends h {
    public e_2 bannerAd;
    public c.c.b.a.a.h interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ad fields are assigned only here, so they stay null until onCreate has run.
        interstitialAd = new c.c.b.a.a.h(this);
        bannerAd = new e_2(this);
        bannerAd.setAdSize(d_2.j);
    }

}
