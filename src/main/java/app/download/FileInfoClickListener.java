/*
 * Shows a dialog with details of one downloaded file when its row is clicked, letting the user
 * delete the file or close the dialog. The message is a localized format string filled with the
 * file name. The delete button passes the file's id to DownloadedFragment.deleteTracks and then
 * reloads the list through startLoading.
 */
package app.download;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.DownloadedModel;

public class FileInfoClickListener implements View.OnClickListener {
    public final DownloadedFragment.DownloadedViewHolder outer;
    public final DownloadedModel file;

    public FileInfoClickListener(DownloadedFragment.DownloadedViewHolder outer, DownloadedModel file) {
        this.outer = outer;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        String rawMsg = outer.fragment.getResources().getString(R.string.msg25);
        String text = String.format(rawMsg, file.getFileName());
        // The dialog is created empty and filled by the setter calls below; nothing appears until
        // the show() call at the end.
        AlertDialog infoDialog = new AlertDialog.Builder(outer.fragment.getContext()).create();

        infoDialog.setTitle(outer.fragment.getResources().getString(R.string.msg19));
        infoDialog.setMessage(text);

        String deleteText = outer.fragment.getResources().getString(R.string.msg1);
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // deleteTracks takes an array, so the single id is wrapped in a one-element array.
                long[] ids = new long[]{file.getId()};
                DownloadedFragment.deleteTracks(outer.fragment.getContext(), ids);
                outer.fragment.startLoading();
            }
        };

        infoDialog.setButton(DialogInterface.BUTTON_POSITIVE, deleteText, deleteListener);

        String cancelText = outer.fragment.getResources().getString(R.string.msg2);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        infoDialog.setButton(DialogInterface.BUTTON_NEUTRAL, cancelText, cancelListener);
        infoDialog.show();
    }
}
