/*
 * Handles the app-init data response by storing its body in the static MainActivity.initData and
 * then gating startup on two checks. First, the installed versionCode must be at least
 * getAppVersion(); otherwise a non-cancelable dialog sends the user to the store. Next, if
 * isNewPakageVersion() is true, a non-cancelable dialog points to the new package's URL. Only when
 * both checks pass is MainTabFragment placed in fragment_container and the banner ad requested,
 * plus the interstitial when isFirstAd() is set. An unsuccessful response or a failed call shows
 * MainActivity's message dialog.
 */
package app.startup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;

import app.download.MainTabFragment;

import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.AppInitData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppInitCallback implements Callback<AppInitData> {

    public final MainActivity activity;

    public AppInitCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AppInitData> call, Response<AppInitData> response) {
        if (response.isSuccessful()) {
            // Kept in a static field, which OpenUpdateListener reads later; a null body makes the
            // next call throw, and the catch below turns that into a stop with no dialog.
            MainActivity.initData = response.body();
            boolean versionOk;
            try {
                // Example: a required version of 12 with 12 installed passes, while a required 13
                // with 12 installed shows the store dialog.
                int versionCode = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
                if (MainActivity.initData.getAppVersion() <= versionCode) {
                    versionOk = true;
                } else {
                    // installed version is older than the required one: offer the store page
                    Context context = activity.appContext;
                    OpenStoreListener listener = new OpenStoreListener(activity);
                    String buttonText = activity.appContext.getString(R.string.msg1);
                    String message = activity.appContext.getString(R.string.msg6);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    // Not cancelable, so the store button is the only way to close it, and startup
                    // does not continue past this point for this response.
                    builder.setCancelable(false);
                    builder.setPositiveButton(buttonText,
                            listener);
                    builder.create().show();
                    versionOk = false;
                }
            } catch (Exception e) {
                // Any exception, such as missing package info or a null body, halts startup
                // without showing a dialog.
                versionOk = false;
            }
            if (versionOk) {
                boolean noNewPackage = true;
                try {
                    // Reached only after the version check passed, so each response shows at most
                    // one of the two dialogs.
                    if (MainActivity.initData.isNewPakageVersion()) {
                        // a replacement package exists: offer its download page
                        Context context = activity.appContext;
                        OpenUpdateListener listener = new OpenUpdateListener(activity);
                        String buttonText = activity.appContext.getString(R.string.msg1);
                        String message = MainActivity.initData.getNewPakageVersionMent();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        builder.setPositiveButton(buttonText,
                                listener);
                        builder.create().show();
                        noNewPackage = false;
                    }
                } catch (Exception e) {
                    // A failure while reading the new-package fields also halts startup silently.
                    noNewPackage = false;
                }
                if (noNewPackage) {
                    // 操作下一个流程
                    activity.mainTabFragment = new MainTabFragment();
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Puts mainTabFragment into fragment_container.
                    ft.replace(R.id.fragment_container, activity.mainTabFragment);
                    ft.commit();
                    AppInitData data = MainActivity.initData;
                    if (null != data) {
                        String adCode = data.getBanAd();
                        // An empty banner code skips both ads, because the interstitial is
                        // requested only inside this branch.
                        if (!"".equals(adCode)) {
                            activity.bannerAd.setAdUnitId(adCode);
                            LinearLayout layout = activity.findViewById(R.id.adLayout);
                            // The banner view is added to adLayout before its ad is loaded and
                            // made visible.
                            layout.addView(activity.bannerAd);
                            AdRequest adRequest = new AdRequest.Builder()
                                .build();
                            activity.bannerAd.loadAd(adRequest);
                            activity.bannerAd.setVisibility(View.VISIBLE);
                            if (data.isFirstAd()) {
                                activity.interstitialAd.setAdUnitId(data.getInitAd());
                                AdRequest interstitialAdRequest = new AdRequest.Builder()
                                    .build();
                                activity.interstitialAd.loadAd(interstitialAdRequest);
                                // AdEventListener shows the interstitial from onAdLoaded, so
                                // nothing is displayed until loading finishes.
                                activity.interstitialAd.setAdListener(new AdEventListener(activity));
                            }
                        }
                    }
                }
            }
        } else {
            // Reached for a non-2xx response.
            MainActivity.showMessageDialog(activity);
        }
    }

    @Override
    public void onFailure(Call<AppInitData> call, Throwable t) {
        // Reached when the call fails before any response, for example a network error.
        MainActivity.showMessageDialog(activity);
    }
}
