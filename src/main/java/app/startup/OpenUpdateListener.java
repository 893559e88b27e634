/*
 * Dialog button handler that passes the new package URL from the shared MainActivity.initData to
 * MainActivity.openMarket, so initData must be set before the click.
 */
package app.startup;

import android.content.DialogInterface;

import com.zenvetor.ten.mu.MainActivity;

public class OpenUpdateListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public OpenUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.openMarket(activity, MainActivity.initData.getNewpakageUrl());
    }
}
