/*
 * Tests the main screen's menu and back handling against the StubServer. Rate and share start
 * intents toward the app's store listing. The country dialog stores a chosen chart URL and reloads
 * the chart. Back either finishes or first offers another app. Pulling the list refreshes it. A
 * failing chart shows the failed tip with a working retry. A screen recreated without init data
 * offers neither the country list nor search.
 */
package com.zenvetor.ten.mu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.config.AppConfig;
import app.download.PopularListFragment;
import app.tips.TipsContainer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {
    @Test
    public void rateOpensThisAppsStorePage() {
        MainActivity activity = startApp();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_rate));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The view intent's data must name this app's package.
        assertEquals("market://details?id=com.zenvetor.ten.mu", market.getDataString());
    }

    @Test
    public void shareOffersTheStoreLinkAsText() {
        MainActivity activity = startApp();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share_app));
        // Share goes through a chooser that wraps a plain-text ACTION_SEND carrying the app's name
        // as subject and its store link as text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Ten Music", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvetor.ten.mu", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aChosenCountrySetsStoresAndReloadsTheChart() {
        MainActivity activity = startApp();
        PopularListFragment chart = page(activity, 0);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_contry));
        AppHost.run(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists two countries, and item 1 is the one picked.
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Japan", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog.getListView()).performItemClick(1);
        String japan = AppConfig.serverHost + "/charts/jp";
        // Picking sets the chart's baseUrl to serverHost plus /charts/jp and stores it in the
        // preferences file named countryKey, under the key countryKey.
        assertEquals(japan, chart.baseUrl);
        assertEquals(japan, activity.getSharedPreferences(AppConfig.countryKey, Context.MODE_PRIVATE).getString(AppConfig.countryKey, ""));
        assertEquals(activity.getString(R.string.msg27), ShadowToast.getTextOfLatestToast());
        // The reload is finished once the first item is the new chart's and loading has stopped;
        // that chart has 6 items, not the first chart's 8.
        assertTrue(AppHost.runUntil(() -> "First Love".equals(chart.items.get(0).getSongName()) && !chart.isLoading, 10000));
        assertEquals(6, chart.items.size());

        // A second start in the same test must read the stored URL back.
        MainActivity next = startApp();
        assertEquals("read again at the next start", japan, ((PopularListFragment) page(next, 0)).baseUrl);
    }

    @Test
    public void backWithoutSearchFinishes() {
        MainActivity activity = startApp();
        // Without search open and with isRecomend false in the served app data, back finishes
        // without any dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backRecommendsTheOtherAppWhereItIsNotInstalled() {
        // Turning isRecomend on in the served app data makes back show a dialog first instead of
        // finishing.
        server.appData = server.appData.replace("\"isRecomend\": false", "\"isRecomend\": true");
        MainActivity activity = startApp();
        activity.onBackPressed();
        assertEquals("Try our other music app", StartTest.dialogMessage(false));
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(100);
        assertEquals("market://details?id=com.example.recommended", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // On a second start back finishes, and the next started activity is not a view intent, so
        // no store page opens this time.
        MainActivity second = startApp();
        second.onBackPressed();
        StartTest.dialogMessage(true);
        assertTrue(second.isFinishing());
        Intent last = shadowOf(second).getNextStartedActivity();
        assertFalse("no store page", Intent.ACTION_VIEW.equals(last.getAction()));
    }

    /**
     * Sends one touch at x 100 and the given y, with down time and event time both now. The event
     * is recycled after dispatch.
     */
    public static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingTheListDownReloadsItAndStopsTheSpinner() {
        MainActivity activity = startApp();
        PopularListFragment chart = page(activity, 0);
        assertEquals(8, chart.items.size());
        server.throttleMillis = 300;
        // A drag from y 10 to 600 in two moves followed by a release pulls the list far enough to
        // start a refresh.
        touch(chart.refreshLayout, MotionEvent.ACTION_DOWN, 10);
        touch(chart.refreshLayout, MotionEvent.ACTION_MOVE, 300);
        touch(chart.refreshLayout, MotionEvent.ACTION_MOVE, 600);
        touch(chart.refreshLayout, MotionEvent.ACTION_UP, 600);
        // Checked right after the release: with a 300 ms throttle the reload is still running.
        assertTrue("spinner shows", chart.refreshLayout.refreshing);
        assertTrue(chart.isLoading);
        assertTrue("spinner stops once loaded", AppHost.runUntil(() -> !chart.refreshLayout.refreshing, 10000));
        assertFalse(chart.isLoading);
        // The refreshed chart holds the same 8 items.
        assertEquals(8, chart.items.size());
    }

    @Test
    public void aChartThatFailsShowsTheFailedTipAndRetryAsksAgain() {
        // A stored country URL for /charts/nowhere makes the chart request fail. commit writes it
        // synchronously, before start reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.countryKey, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.countryKey, AppConfig.serverHost + "/charts/nowhere").commit();
        // The long throttle keeps the loading tip up long enough to be seen.
        server.throttleMillis = 1500;
        MainActivity activity = startApp();
        AppHost.runUntil(() -> activity.mainTabFragment.getPageFragment(0) != null, 5000);
        PopularListFragment chart = (PopularListFragment) activity.mainTabFragment.getPageFragment(0);
        // The RecyclerView's parent is the tips container because showTips wrapped it. Tips are
        // found by layout id, which is their view id.
        ViewGroup tips = (ViewGroup) chart.recyclerView.getParent();
        assertTrue(tips instanceof TipsContainer);
        assertNotNull("loading tip", tips.findViewById(R.layout.tips_loading));
        // The list stays INVISIBLE while the loading tip is over it.
        assertEquals(View.INVISIBLE, chart.recyclerView.getVisibility());
        assertTrue("a 404 is a failure", AppHost.runUntil(() -> tips.findViewById(R.layout.tips_loading_failed) != null, 10000));
        assertNull(tips.findViewById(R.layout.tips_loading));
        assertTrue(chart.items.isEmpty());

        // With the server stopped, retry meets no connection, which must also end in the failed
        // tip.
        server.stop();
        tips.findViewById(R.id.retry_btn).performClick();
        assertNotNull(tips.findViewById(R.layout.tips_loading));
        assertTrue("no connection is a failure", AppHost.runUntil(() -> tips.findViewById(R.layout.tips_loading_failed) != null, 10000));
        assertNull(tips.findViewById(R.layout.tips_loading));
    }

    @Test
    public void aScreenRestoredBeforeTheInitDataOpensNoCountryListAndNoSearch() {
        startApp();
        // The long throttle keeps fresh init data from arriving during the checks below.
        server.throttleMillis = 3000;
        // a process started again has lost the init data while its screen comes back
        MainActivity.initData = null;
        MainActivity activity = AppHost.controller.recreate().get();
        // clickMenuItem returns false: the country item is not handled without init data, and no
        // dialog opens.
        assertFalse(shadowOf(activity).clickMenuItem(R.id.action_contry));
        assertNull(ShadowDialog.getLatestDialog());
        AppHost.runUntil(() -> activity.findViewById(R.id.toolbar) != null, 2000);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        AppHost.runUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null, 2000);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("love", true);
        // Gives a search time to start before the check that none opened.
        AppHost.run(300);
        assertNull(SearchTest.searchFragment(activity));
    }
}
