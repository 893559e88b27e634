/*
 * Dialog button handler that only dismisses the dialog it was clicked in; its onClick never uses
 * the stored activity.
 */
package app.startup;

import android.content.DialogInterface;

import com.zenvetor.ten.mu.MainActivity;

public class DismissListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
