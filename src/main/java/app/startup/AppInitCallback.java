package app.startup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertController;

import b.b.k.g.a_2;
import b.l.a.j;
import b.l.a.r;

import c.c.b.a.a.c_2;

import app.download.TabPagerAdapter;

import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.AppInitData;

import f.b_2;
import f.d_2;
import f.n;

/**
 * Startup flow after the init data arrives: first the version check, then the new-package check,
 * then the tabs and ads. Each step runs only if the one before it passed without showing a dialog.
 */
public class AppInitCallback implements d_2<AppInitData> {

    public final MainActivity activity;

    public AppInitCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2<AppInitData> call, n<AppInitData> response) {
        if (response.a.m()) {
            // Stored statically before any check, because OpenUpdateListener and
            // SearchResultAdapter read it later.
            MainActivity.initData = response.b;
            boolean versionOk;
            try {
                int versionCode = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
                // Equal versions pass; only a required version above the installed versionCode
                // shows the store dialog.
                if (MainActivity.initData.getAppVersion() <= versionCode) {
                    versionOk = true;
                } else {
                    // installed version is older than the required one: offer the store page
                    Context context = activity.appContext;
                    OpenStoreListener listener = new OpenStoreListener(activity);
                    String buttonText = activity.appContext.getString(R.string.msg1);
                    String message = activity.appContext.getString(R.string.msg6);
                    a_2 builder = new a_2(context);
                    AlertController.b_2 params = builder.a;
                    params.h = message;
                    params.m = false;
                    params.i = buttonText;
                    params.j = listener;
                    builder.a().show();
                    versionOk = false;
                }
            } catch (Exception e) {
                versionOk = false;
            }
            if (versionOk) {
                boolean noNewPackage = true;
                try {
                    if (MainActivity.initData.isNewPakageVersion()) {
                        // a replacement package exists: offer its download page
                        Context context = activity.appContext;
                        OpenUpdateListener listener = new OpenUpdateListener(activity);
                        String buttonText = activity.appContext.getString(R.string.msg1);
                        String message = MainActivity.initData.getNewPakageVersionMent();
                        a_2 builder = new a_2(context);
                        AlertController.b_2 params = builder.a;
                        params.h = message;
                        params.m = false;
                        params.i = buttonText;
                        params.j = listener;
                        builder.a().show();
                        noNewPackage = false;
                    }
                } catch (Exception e) {
                    noNewPackage = false;
                }
                if (noNewPackage) {
                    // 操作下一个流程
                    activity.pagerAdapter = new TabPagerAdapter();
                    j fm = (j) activity.g();
                    r ft = new b.l.a.a_2(fm);
                    // Puts pagerAdapter into fragment_container.
                    ft.a(R.id.fragment_container, activity.pagerAdapter, null, 2);
                    ft.a();
                    AppInitData data = MainActivity.initData;
                    if (null != data) {
                        String adCode = data.getBanAd();
                        // Only an empty string skips the ads. The interstitial is set up only
                        // inside this branch, so it also needs a non-empty banner code.
                        if (!"".equals(adCode)) {
                            activity.bannerAd.setAdUnitId(adCode);
                            LinearLayout layout = activity.findViewById(R.id.adLayout);
                            layout.addView(activity.bannerAd);
                            c_2 adRequest = new c_2.a_2()
                                .a();
                            activity.bannerAd.a(adRequest);
                            activity.bannerAd.setVisibility(View.VISIBLE);
                            // The interstitial is requested only when isFirstAd is set, using the
                            // separate getInitAd code.
                            if (data.isFirstAd()) {
                                activity.interstitialAd.a(data.getInitAd());
                                c_2 interstitialAdRequest = new c_2.a_2()
                                    .a();
                                activity.interstitialAd.a(interstitialAdRequest);
                                activity.interstitialAd.a(new AdEventListener(activity));
                            }
                        }
                    }
                }
            }
        } else {
            MainActivity.showMessageDialog(activity);
        }
    }

    @Override
    public void a(b_2<AppInitData> call, Throwable t) {
        MainActivity.showMessageDialog(activity);
    }
}
