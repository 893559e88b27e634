/*
 * Drives the My Music page, tab index 2, end to end: audio rows go into the media store through
 * the app's content resolver, the app is started, and then the page's list, empty tip, tap and
 * delete paths are checked. addAudio and myMusicRow are public and static so other tests can seed
 * tracks and read laid-out rows the same way. Each test inserts its rows before startApp, so the
 * page's first load already sees them.
 */
package com.zenvetor.ten.mu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;
import app.download.DownloadedFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

public class MyMusicTest extends AppTestBase {
    /**
     * Inserts one row into MediaStore's external audio table. The keys are column names, duration
     * is in milliseconds, and date_added is in seconds, the unit the stub provider uses when it
     * fills that column itself.
     */
    public static void addAudio(String path, String title, String displayName, int duration, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        values.put("_display_name", displayName);
        values.put("duration", duration);
        values.put("date_added", dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static DownloadedFragment.DownloadedViewHolder myMusicRow(DownloadedFragment myMusic, int position) {
        // RecyclerView only finds holders for rows that are bound and laid out, so the list is
        // laid out first; a position off screen still gives null.
        layout(myMusic.recyclerView);
        return (DownloadedFragment.DownloadedViewHolder) myMusic.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void myMusicListsTheMp3sNewestFirstWithDurationAndIcon() {
        // Only the two .mp3 rows are expected, so the .m4a is left out however new it is. The rest
        // sort by date_added descending, 2000 before 1000.
        String dir = AppConfig.musicDirectory.getAbsolutePath();
        addAudio(dir + "/old.mp3", "Old Song", "old.mp3", 65000, 1000);
        addAudio(dir + "/clip.m4a", "Clip", "clip.m4a", 1000, 3000);
        // The title is empty, so this row is expected to show its display name instead.
        addAudio(dir + "/long.mp3", "", "Long Mix.mp3", 3725000, 2000);
        MainActivity activity = startApp();
        DownloadedFragment myMusic = page(activity, 2);
        assertEquals(2, myMusic.downloadedItems.size());
        DownloadedFragment.DownloadedViewHolder first = myMusicRow(myMusic, 0);
        assertEquals("Long Mix.mp3", first.titleView.getText().toString());
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s and shows with hours as 1:02:05. The 65000
        // ms below is 65 s and shows as 1:05, with no hour part.
        assertEquals("1:02:05", first.durationView.getText().toString());
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.music_icon_au, shadowOf(first.iconView.getDrawable()).getCreatedFromResId());
        DownloadedFragment.DownloadedViewHolder second = myMusicRow(myMusic, 1);
        assertEquals("Old Song", second.titleView.getText().toString());
        assertEquals("1:05", second.durationView.getText().toString());
    }

    @Test
    public void anEmptyMyMusicShowsTheEmptyTip() {
        DownloadedFragment myMusic = page(startApp(), 2);
        // The tip views are looked up in the list's parent by ids equal to their layout resources.
        // Once the empty load ends, the empty tip must be there and the loading tip gone.
        ViewGroup tips = (ViewGroup) myMusic.recyclerView.getParent();
        assertNotNull(tips.findViewById(R.layout.tips_empty));
        assertNull(tips.findViewById(R.layout.tips_loading));
    }

    @Test
    public void openingARowUsesTheInstalledPlayer() {
        String path = AppConfig.musicDirectory.getAbsolutePath() + "/old.mp3";
        addAudio(path, "Old Song", "old.mp3", 65000, 1000);
        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.player";
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = player.packageName;
        launcher.activityInfo.name = "com.example.player.Main";
        // The package and a launcher entry for it are installed on Robolectric's package manager
        // so the app can find the player. The resolve info matches only an intent with MAIN,
        // LAUNCHER and that package set.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).installPackage(player);
        shadowOf(packages).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(player.packageName), launcher);
        MainActivity activity = startApp();
        myMusicRow(page(activity, 2), 0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.example.player", started.getComponent().getPackageName());
        assertEquals("audio/*", started.getType());
        // The first row inserted gets _id 1 in the provider's table, so the intent carries that
        // row's item uri rather than the file path.
        assertEquals("content://media/external/audio/media/1", started.getDataString());
        assertTrue("the player may read the file", (started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withoutThePlayerTheFirstTapAsksOnceThenTheAudioViewOpens() {
        String path = AppConfig.musicDirectory.getAbsolutePath() + "/old.mp3";
        addAudio(path, "Old Song", "old.mp3", 65000, 1000);
        MainActivity activity = startApp();
        DownloadedFragment.DownloadedViewHolder row = myMusicRow(page(activity, 2), 0);
        row.itemView.performClick();
        // With no player installed, the first tap asks. The negative button is the one expected to
        // open the player's store page.
        assertEquals(activity.getString(R.string.msg26), StartTest.dialogMessage(false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(100);
        assertEquals("market://details?id=com.example.player", shadowOf(activity).getNextStartedActivity().getDataString());

        // reset clears the latest dialog, so the null below proves the second tap showed none.
        ShadowDialog.reset();
        row.itemView.performClick();
        assertNull("asked once only", ShadowDialog.getLatestDialog());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals("content://media/external/audio/media/1", view.getDataString());
    }

    @Test
    public void deleteAsksThenRemovesTheTrackFromMediaStoreAndDisk() throws IOException {
        File song = new File(AppConfig.musicDirectory, "old.mp3");
        assertTrue(song.createNewFile());
        addAudio(song.getAbsolutePath(), "Old Song", "old.mp3", 65000, 1000);
        MainActivity activity = startApp();
        DownloadedFragment myMusic = page(activity, 2);
        myMusicRow(myMusic, 0).deleteButton.performClick();
        assertEquals("Delete Old Song?", StartTest.dialogMessage(false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // After the neutral button, the file and the row must both remain.
        AppHost.run(300);
        assertTrue(song.exists());
        assertEquals(1, myMusic.downloadedItems.size());

        myMusicRow(myMusic, 0).deleteButton.performClick();
        // The positive button confirms. The list, the file and the media store row must then all
        // be gone, which is checked by waiting up to 5000 ms for the list to empty.
        StartTest.dialogMessage(true);
        assertTrue(AppHost.runUntil(() -> myMusic.downloadedItems.isEmpty(), 5000));
        assertFalse(song.exists());
        try (Cursor rows = DownloadTest.audio(null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
