/*
 * Dialog button handler that opens the market page for this app's own package name through
 * MainActivity.openMarket, used by the version-check dialog.
 */
package app.startup;

import android.content.DialogInterface;

import com.zenvetor.ten.mu.MainActivity;

public class OpenStoreListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public OpenStoreListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.openMarket(activity, activity.appContext.getPackageName());
    }
}
