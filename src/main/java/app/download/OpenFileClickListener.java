/*
 * Opens a downloaded audio file when its row is clicked. It first resolves a content Uri for the
 * file. It then starts the external player whose package name comes from the init data, if that
 * package can be launched. Otherwise, when the init data enables it and the stored flag is still
 * unset, it shows a one-time dialog offering any viewer app or the player's store page. If neither
 * the player nor the dialog was used, a generic ACTION_VIEW intent opens the Uri.
 */
package app.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.DownloadedModel;

public class OpenFileClickListener implements View.OnClickListener {
    public final DownloadedFragment.DownloadedViewHolder outer;
    public final DownloadedModel file;

    public OpenFileClickListener(DownloadedFragment.DownloadedViewHolder outer, DownloadedModel file) {
        this.outer = outer;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // Set to true by the player launch and by the dialog path, which both handle the file
        // themselves and so must skip the generic viewer at the end.
        boolean usePlayer = false;
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // The grant flags let whichever app receives the intent read and write the Uri without a
        // permission of its own.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        DownloadedFragment fragment = outer.fragment;
        Uri uri = DownloadedFragment.findOrInsertMediaUri(fragment, fragment.getContext(), file.getFile());

        Intent playerIntent = outer.fragment.getContext().getPackageManager().getLaunchIntentForPackage(MainActivity.initData.getPlayerUrl());
        // getLaunchIntentForPackage returns null when that package is not installed or has no
        // launcher activity, which sends control to the dialog or the fallback.
        if (playerIntent != null) {

            playerIntent.setAction(Intent.ACTION_VIEW);
            playerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            playerIntent.setDataAndType(uri, "audio/*");
            fragment.startActivity(playerIntent);
            usePlayer = true;

        } else {

            AlertDialog.Builder builder;
            final Context context = fragment.getContext();

            SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

            // The preference defaults to true, so the dialog shows on the first qualifying click
            // and, once written as false, never again.
            if (MainActivity.initData.isDownUrlCallOne() && pref.getBoolean(MainActivity.initData.getAppInstallKey(), true)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(MainActivity.initData.getAppInstallKey(), false);
                // commit writes synchronously, so the flag is stored before the dialog appears.
                editor.commit();

                DialogInterface.OnClickListener anyAppListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        i.setDataAndType(uri, "audio/*");
                        outer.fragment.startActivity(i);
                    }
                };

                DialogInterface.OnClickListener storeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final String appName = MainActivity.initData.getPlayerUrl();
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse("market://details?id=" + appName));
                        outer.fragment.startActivity(intent);
                    }
                };

                String positiveText = fragment.getContext().getString(R.string.msg2);
                String negativeText = fragment.getContext().getString(R.string.msg1);
                String message = fragment.getContext().getString(R.string.msg26);
                builder = new AlertDialog.Builder(context);
                builder.setCancelable(true)
                        .setMessage(message)
                        .setPositiveButton(positiveText, anyAppListener)
                        .setNegativeButton(negativeText, storeListener);

                builder.create().show();
                usePlayer = true;
            }
        }

        if (uri != null && !"".equals(uri) && !usePlayer) {
            i.setDataAndType(uri, "audio/*");
            fragment.startActivity(i);
        }
    }
}
