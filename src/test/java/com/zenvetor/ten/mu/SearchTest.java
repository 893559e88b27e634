/*
 * Tests search from the toolbar's SearchView through the SearchFragment's list: its paging, its
 * empty state, back navigation, the preview dialog and handing songs to the download task list.
 * submit and loaded start a search and wait for it to finish, and other tests use them too. The
 * waits poll the app with AppHost.runUntil instead of sleeping. A search counts as finished when
 * the fragment exists, its progress bar is gone and the list has no footer, the loading row shown
 * while a further page loads. task looks songs up in the static task list that TaskActionTest also
 * reads.
 */
package com.zenvetor.ten.mu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.config.AppConfig;
import app.download.PopularListFragment;
import app.download.SearchFragment;
import app.download.TaskManagerFragment;
import app.preview.PreviewDialog;

import com.zenvetor.ten.mu.model.SearchData;
import com.zenvetor.ten.mu.model.TaskManagerModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SearchTest extends AppTestBase {
    /** Submits the query in the SearchView of the toolbar that is the action bar now. */
    public static SearchFragment submit(MainActivity activity, Toolbar toolbar, String query) {
        // The search item exists only once the toolbar's menu is built, so this waits up to 5000
        // ms for it. Passing true as setQuery's second argument submits the query.
        AppHost.runUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null, 5000);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
        return loaded(activity);
    }

    public static SearchFragment loaded(MainActivity activity) {
        // All four checks are needed. The fragment is found by tag before its views exist, and a
        // page load shows a footer rather than the progress bar, so only both view checks together
        // mean no load is running. If 10000 ms pass first, the result may still be loading or
        // null.
        AppHost.runUntil(() -> searchFragment(activity) != null && searchFragment(activity).progressBar != null
                && searchFragment(activity).progressBar.getVisibility() == View.GONE
                && searchFragment(activity).listView.getFooterViewsCount() == 0, 10000);
        return searchFragment(activity);
    }

    public static SearchFragment searchFragment(MainActivity activity) {
        // This is null while no search is on screen, as after back.
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(AppConfig.searchFragmentKey);
    }

    public static String title(ListView list, int position) {
        // The adapter builds a fresh row with no view to reuse, so the text reflects the list's
        // current data at that position, whether it is on screen or not.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.songName)).getText().toString();
    }

    /** Scrolls the list to its last row, as a person would. */
    public static void scrollToEnd(ListView list) {
        // setSelection only takes effect in the next layout, so the list is measured and laid out
        // at a fixed 480 by 600 pixels to move there and report its new position.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
    }

    @Test
    public void searchShowsTheFirstSourcesResultsOverTheTabs() {
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "love");
        assertEquals("love", activity.getSupportActionBar().getTitle());
        assertEquals(10, search.results.size());
        SearchData first = search.results.get(0);
        assertEquals("Love Story", first.getTitle());
        assertEquals("Mina Park", first.getArtist());
        assertEquals(AppConfig.serverHost + "/music/1.mp3", first.getDownUrl());
        assertEquals(AppConfig.serverHost + "/cover/1.png", first.getImgUrl());
        // Position 1 means the results came from the second source, because the first one was
        // skipped.
        assertEquals("the skipped source is passed over", 1, first.getPosition());
        assertEquals("love", first.getSearchText());
        assertEquals("Love & Rain", search.results.get(4).getTitle());
        View row = search.listView.getAdapter().getView(1, null, search.listView);
        // The row at position 1 is expected to have this background colour and the second result's
        // title.
        assertEquals(0xFF1E646E, ((ColorDrawable) row.findViewById(R.id.content_panel).getBackground()).getColor());
        assertEquals("Summer Love", ((TextView) row.findViewById(R.id.songName)).getText().toString());
        assertEquals(View.VISIBLE, search.contentLayout.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWhileTheSourceHasMore() {
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "love");
        List<Runnable> waiting = new ArrayList<>();
        // AsyncTasks are queued here instead of run, so the end is reached twice before any page
        // loads. The count of 14 (ten plus four) then proves the second reach started no second
        // load.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        scrollToEnd(search.listView);
        // the list reports the end again before the page's task has run
        scrollToEnd(search.listView);
        // The executor is restored before the queued tasks run, so any task they start runs
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        waiting.forEach(Runnable::run);
        loaded(activity);
        assertEquals("one load however often the end is reached", 14, search.results.size());
        assertEquals("Love <Live>", title(search.listView, 13));
        scrollToEnd(search.listView);
        loaded(activity);
        // The next page adds nothing, and isLoading stays true afterwards, which is what keeps
        // further scrolls from loading again.
        assertEquals("a page past the end stops paging", 14, search.results.size());
        assertTrue(search.isLoading);
    }

    @Test
    public void tappingTheLoadingFooterOpensNothing() {
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "love");
        // A 1000 ms server delay keeps the page loading, so the footer stays in the list long
        // enough to be tapped.
        server.throttleMillis = 1000;
        scrollToEnd(search.listView);
        AppHost.run(100);
        // This scrolls far past the end so the footer is laid out on screen; its top is then in
        // list coordinates, ready for the touch.
        search.listView.scrollListBy(5000);
        View footer = search.footerView;
        assertEquals(search.listView, footer.getParent());
        MenuTest.touch(search.listView, MotionEvent.ACTION_DOWN, footer.getTop() + footer.getHeight() / 2f);
        MenuTest.touch(search.listView, MotionEvent.ACTION_UP, footer.getTop() + footer.getHeight() / 2f);
        AppHost.run(300);
        // A tap on a result opens a dialog, so none here means the tap on the footer row was
        // ignored.
        assertNull(ShadowDialog.getLatestDialog());
        loaded(activity);
        assertEquals(14, search.results.size());
    }

    @Test
    public void aSourceWithoutMoreLoadsOnePageOnly() {
        // The server data is changed before start so the source reports no further pages.
        server.appData = server.appData.replace("\"isMore\": true", "\"isMore\": false");
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "love");
        scrollToEnd(search.listView);
        AppHost.run(500);
        assertEquals(10, search.results.size());
    }

    @Test
    public void aQueryWithoutMatchShowsTheEmptyLayout() {
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "nothing like this");
        assertTrue(search.results.isEmpty());
        assertEquals(View.VISIBLE, search.emptyLayout.getVisibility());
        assertEquals(View.GONE, search.contentLayout.getVisibility());
    }

    @Test
    public void aSecondQueryReplacesTheResultsAndTheTitle() {
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "love");
        // The second query is typed into the search fragment's own toolbar, which is now the
        // action bar. The same fragment instance is reused with new results.
        SearchFragment again = submit(activity, search.toolbar, "nova");
        assertEquals(search, again);
        assertEquals("nova", activity.getSupportActionBar().getTitle());
        assertEquals(3, again.results.size());
        assertEquals("Crazy in Love", title(again.listView, 0));
        assertEquals("Neon Heart", title(again.listView, 2));
    }

    @Test
    public void aTappedChartRowSearchesForSingerAndSong() {
        MainActivity activity = startApp();
        PopularListFragment chart = page(activity, 0);
        // In StartTest, chart row 0 is singer The Tides with song Summer Love, so the query is the
        // singer and then the song name, joined by a space.
        StartTest.row(chart.recyclerView, 0).itemView.performClick();
        SearchFragment search = loaded(activity);
        assertEquals("The Tides Summer Love", search.query);
        assertEquals("The Tides Summer Love", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void backClosesTheSearchAndShowsTheTabs() {
        MainActivity activity = startApp();
        submit(activity, activity.findViewById(R.id.toolbar), "love");
        // Back must close only the search, leaving the activity running with its tabs visible.
        activity.onBackPressed();
        AppHost.run(500);
        assertNull(searchFragment(activity));
        assertFalse(activity.isFinishing());
        assertTrue(activity.mainTabFragment.isVisible());
    }

    public static TaskManagerModel task(String url) {
        // This is a linear scan of the static task list shared across the app; it returns null
        // when no task has the url, as after a delete.
        for (TaskManagerModel task : TaskManagerFragment.taskList) {
            if (task.getUrl().equals(url)) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void previewPlaysPausesSeeksDownloadsAndPausesWhenLeft() {
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "story");
        String url = search.results.get(0).getDownUrl();
        // Gives the preview's url a 200000 ms track with no preparation delay in Robolectric's
        // media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));
        search.listView.performItemClick(search.listView.getAdapter().getView(0, null, search.listView), 0, 0);
        PreviewDialog preview = (PreviewDialog) ShadowDialog.getLatestDialog();
        // Until the player starts, the song name view shows the buffering text; afterwards it
        // shows the artist and then the title.
        assertEquals(activity.getString(R.string.app_buffering), preview.songNameView.getText().toString());
        AppHost.runUntil(() -> PreviewDialog.mediaPlayer.isPlaying(), 5000);
        assertEquals("Mina Park Love Story", preview.songNameView.getText().toString());
        MediaPlayer player = PreviewDialog.mediaPlayer;

        // Two clicks toggle pause and then play on the same static MediaPlayer.
        preview.playPauseButton.performClick();
        assertFalse(player.isPlaying());
        preview.playPauseButton.performClick();
        assertTrue(player.isPlaying());

        // Progress 50 is expected to seek to 100000 ms, half of the 200000 ms track, within 1000
        // ms. The ACTION_UP touch ends the bar's drag so that its release handling runs.
        preview.seekBar.setProgress(50);
        long now = SystemClock.uptimeMillis();
        preview.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.run(50);
        assertEquals(100000, player.getCurrentPosition(), 1000);

        preview.downloadButton.performClick();
        assertEquals(activity.getString(R.string.down_start), ShadowToast.getTextOfLatestToast());
        assertNotNull(task(url));

        // Pausing and stopping the activity must also pause the static preview player.
        AppHost.controller.pause().stop();
        assertFalse("leaving the screen pauses playback", player.isPlaying());
    }

    @Test
    public void closingThePreviewWhileItBuffersPlaysNothing() {
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "story");
        // The media info provider blocks whichever thread asks for it until the latch opens or 5
        // seconds pass, so the dialog can be closed while preparation is still waiting.
        CountDownLatch buffering = new CountDownLatch(1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                buffering.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again, since catching the exception cleared it.
                Thread.currentThread().interrupt();
            }
            return new ShadowMediaPlayer.MediaInfo(200000, 0);
        });
        search.listView.performItemClick(search.listView.getAdapter().getView(0, null, search.listView), 0, 0);
        MediaPlayer player = PreviewDialog.mediaPlayer;
        // The dialog is dismissed before buffering ends. Once buffering ends and 500 ms pass, the
        // player must still not be playing.
        ShadowDialog.getLatestDialog().dismiss();
        buffering.countDown();
        AppHost.run(500);
        assertFalse(player.isPlaying());
    }

    @Test
    public void aResultRowsButtonHandsTheSongToTheTaskList() {
        MainActivity activity = startApp();
        SearchFragment search = submit(activity, activity.findViewById(R.id.toolbar), "tokyo");
        View row = search.listView.getAdapter().getView(0, null, search.listView);
        row.findViewById(R.id.downBtn).performClick();
        assertEquals(activity.getString(R.string.down_start), ShadowToast.getTextOfLatestToast());
        // The row's button must add a task for that result's url whose file name ends in Haru
        // Tokyo Rain.mp3.
        TaskManagerModel task = task(AppConfig.serverHost + "/music/18.mp3");
        assertNotNull(task);
        assertTrue(task.getPath(), task.getPath().endsWith("/Haru Tokyo Rain.mp3"));
    }
}
