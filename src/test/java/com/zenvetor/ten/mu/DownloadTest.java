/*
 * Drives one download end to end. The app is handed a song URL and the task is stored. Progress
 * then shows in the task list and in notification 101, and the file lands in the music directory
 * under a name that avoids an existing file. Finally the file enters the MediaStore with its
 * metadata, the task row is removed and the downloaded list reloads. audio and taskRows read the
 * MediaStore and the task table directly.
 */
package com.zenvetor.ten.mu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.download.DownloadedFragment;
import app.download.TaskManagerFragment;

import com.zenvetor.ten.mu.model.TaskManagerModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Each class with downloads runs in a JVM of its own, as the app keeps its downloader static. */
public class DownloadTest extends AppTestBase {
    /**
     * Columns come back as _id, title, duration and _data in that order, so index 1 is the title
     * and index 2 the duration.
     */
    public static Cursor audio(String selection, String... args) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "title", "duration", "_data"}, selection, args, null);
    }

    /**
     * Counts rows with this id in tasksmanger through the TaskManager singleton's database: 1
     * while the task is stored, 0 once it is removed.
     */
    public static int taskRows(int id) {
        try (Cursor rows = TaskManagerFragment.TaskManager.SingletonHolder.instance.taskDao.database
                .rawQuery("SELECT id FROM tasksmanger WHERE id = ?", new String[] {String.valueOf(id)})) {
            return rows.getCount();
        }
    }

    @Test
    public void aHandedSongDownloadsIntoMusicAndMovesToMyMusic() throws IOException {
        // A nonzero throttle on the server keeps the transfer running long enough for the samples
        // below to catch progress between 0 and 100.
        server.throttleMillis = 40;
        String url = AppConfig.serverHost + "/music/18.mp3";
        // A file with the song's name already exists, so the download must take the name with an
        // underscore before the extension, as target and the path assertion show.
        File clash = new File(AppConfig.musicDirectory, "Haru Tokyo Rain.mp3");
        assertTrue(clash.createNewFile());
        File target = new File(AppConfig.musicDirectory, "Haru Tokyo Rain_.mp3");
        // The duration 1045 is registered for target's path, the name the download ends under, so
        // the MediaStore row can be checked against it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(target.getAbsolutePath())), MediaMetadataRetriever.METADATA_KEY_DURATION, "1045");
        MainActivity activity = startApp();
        // Tab indices count from 0: index 3 is the task list and index 2 the downloaded list.
        TaskManagerFragment tasks = page(activity, 3);
        DownloadedFragment myMusic = page(activity, 2);

        activity.onDownload(url, "Haru Tokyo Rain");
        TaskManagerModel task = SearchTest.task(url);
        assertEquals(target.getAbsolutePath(), task.getPath());
        // The task is stored before any progress arrives.
        assertEquals(1, taskRows(task.getId()));

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("progress notification", AppHost.runUntil(() -> shadowOf(notifications).getNotification(101) != null, 10000));
        assertTrue("row shows progress", AppHost.runUntil(() -> tasks.recyclerView.findViewHolderForAdapterPosition(0) != null
                && "Downloading".equals(((TaskManagerFragment.TaskViewHolder) tasks.recyclerView.findViewHolderForAdapterPosition(0)).statusView.getText().toString()), 10000));

        // Samples are taken on every looper round until the MediaStore has the row, because
        // progress is visible only while the download runs.
        List<Integer> rowProgress = new ArrayList<>();
        List<Integer> shownProgress = new ArrayList<>();
        List<CharSequence> shownText = new ArrayList<>();
        assertTrue("entered in the MediaStore", AppHost.runUntil(() -> {
            RecyclerView.ViewHolder shownRow = tasks.recyclerView.findViewHolderForAdapterPosition(0);
            if (shownRow != null) {
                rowProgress.add(((TaskManagerFragment.TaskViewHolder) shownRow).progressBar.getProgress());
            }
            Notification shown = shadowOf(notifications).getNotification(101);
            if (shown != null) {
                shownProgress.add(shown.extras.getInt(Notification.EXTRA_PROGRESS));
                shownText.add(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            // The loop ends once exactly one MediaStore row has target's path.
            try (Cursor row = audio("_data = ?", target.getAbsolutePath())) {
                return row.getCount() == 1;
            }
        }, 20000));
        // At least one sample must lie strictly between 0 and 100, so a row that jumps from 0
        // straight to 100 fails.
        assertTrue("row progress " + rowProgress, rowProgress.stream().anyMatch(p -> p > 0 && p < 100));
        // The notification must show some in-between value too, and no value outside 0 to 100.
        assertTrue("notification progress " + shownProgress, shownProgress.stream().anyMatch(p -> p > 0 && p < 100)
                && shownProgress.stream().allMatch(p -> p >= 0 && p <= 100));
        // The last notification text is the final file name with its extension.
        assertEquals("Haru Tokyo Rain_.mp3", shownText.get(shownText.size() - 1).toString());
        try (Cursor row = audio("_data = ?", target.getAbsolutePath())) {
            row.moveToFirst();
            // The stored title is the file name without its extension, and the duration is the
            // registered 1045.
            assertEquals("Haru Tokyo Rain_", row.getString(1));
            assertEquals(1045, row.getInt(2));
        }
        // target must be 16680 bytes long.
        assertEquals(16680, target.length());
        // On completion both the task row and the task returned by SearchTest.task are gone.
        assertEquals(0, taskRows(task.getId()));
        assertNull(SearchTest.task(url));
        assertEquals(activity.getString(R.string.msg23), ShadowToast.getTextOfLatestToast());
        // My music must reload within 5000 ms to a single item named without extension.
        assertTrue("My music reloads", AppHost.runUntil(() -> myMusic.downloadedItems.size() == 1
                && "Haru Tokyo Rain_".equals(myMusic.downloadedItems.get(0).getFileName()), 5000));
        // Notification 101 is cancelled once the download is done.
        assertTrue(AppHost.runUntil(() -> shadowOf(notifications).getNotification(101) == null, 5000));
    }
}
