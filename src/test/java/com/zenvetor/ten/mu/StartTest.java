/*
 * Tests app start: the tab pages and ads, the dialogs shown when the server refuses to start, asks
 * for a newer version or points to a new package, and the contents of the chart tabs.
 * dialogMessage and row are shared helpers that wait for a dialog or for a loaded list row. Tests
 * that need start to fail change the server's answers and then call AppHost.start directly instead
 * of startApp.
 */
package com.zenvetor.ten.mu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.download.PopularListFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {
    @Test
    public void startShowsTabsBannerAndInterstitial() {
        MainActivity activity = startApp();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Chart", tabs.getTabAt(0).getText());
        assertEquals("Downloads", tabs.getTabAt(3).getText());
        LinearLayout adLayout = activity.findViewById(R.id.adLayout);
        // The banner view must be the first child of adLayout, and both ad unit ids are the stub
        // values.
        assertEquals(activity.bannerAd, adLayout.getChildAt(0));
        assertEquals("stub-banner", activity.bannerAd.adUnitId);
        AppHost.run(300);
        assertEquals("stub-interstitial", activity.interstitialAd.adUnitId);
        // After 300 ms the interstitial must have been shown, which leaves it no longer loaded.
        assertFalse("interstitial shown and used up", activity.interstitialAd.isLoaded());
    }

    /** The message of the dialog on screen; its positive button is clicked when click is set. */
    public static String dialogMessage(boolean click) {
        // Waits up to 10000 ms for a dialog that is showing, so an earlier dismissed dialog is
        // never read. When click is set, the dialog is cast to the androidx AlertDialog, so it
        // must be one.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (click) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.run(100);
        }
        return message;
    }

    @Test
    public void startFailsWithMessageWhenInitIsNotTrueOrServerIsUnreachable() {
        // An init answer other than true must show msg4 and keep the activity open without the tab
        // fragment.
        server.initAnswer = "false";
        MainActivity activity = AppHost.start();
        assertEquals(activity.getString(R.string.msg4), dialogMessage(true));
        assertFalse("button closes the dialog", ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.mainTabFragment);
        assertFalse(activity.isFinishing());

        server.stop();
        // reset drops the first dialog so the wait below finds only the one the second start
        // shows.
        ShadowDialog.reset();
        MainActivity second = AppHost.start();
        assertEquals(activity.getString(R.string.msg4), dialogMessage(false));
        assertNull(second.mainTabFragment);
    }

    @Test
    public void requiredVersionAboveInstalledOpensStoreAndFinishes() {
        // A required appVersion of 2 is above the installed version, so confirming the dialog must
        // open the app's own store page and finish the activity.
        server.appData = server.appData.replace("\"appVersion\": 1", "\"appVersion\": 2");
        MainActivity activity = AppHost.start();
        assertEquals(activity.getString(R.string.msg6), dialogMessage(true));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.zenvetor.ten.mu", market.getDataString());
        assertTrue(activity.isFinishing());
        assertNull(activity.mainTabFragment);
    }

    @Test
    public void newPackageShowsItsMessageAndOpensItsStorePage() {
        // With the new-package flag set, the expected message is the one from the server data, and
        // the store page must be the other package's.
        server.appData = server.appData.replace("\"isNewPakageVersion\": false", "\"isNewPakageVersion\": true");
        MainActivity activity = AppHost.start();
        assertEquals("A new version of this app is in the store", dialogMessage(true));
        assertEquals("market://details?id=com.example.newmusic", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(activity.mainTabFragment);
    }

    /** Waits for the row at position to show its texts and its cover, and returns the row. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Having a holder is not enough: a row counts as loaded only once its cover image is set,
        // which is waited for up to 10000 ms.
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null
                && ((ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon)).getDrawable() != null, 10000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void chartsListTheLocalesChartAndTheGlobalChart() {
        MainActivity activity = startApp();
        PopularListFragment local = page(activity, 0);
        RecyclerView.ViewHolder first = row(local.recyclerView, 0);
        assertEquals("Summer Love", ((TextView) first.itemView.findViewById(R.id.songName)).getText().toString());
        assertEquals("The Tides", ((TextView) first.itemView.findViewById(R.id.singer)).getText().toString());
        assertNotNull("cover shown", ((ImageView) first.itemView.findViewById(R.id.icon)).getDrawable());
        // The default locale's chart has 8 rows and the global chart has 9.
        assertEquals(8, local.items.size());

        PopularListFragment global = page(activity, 1);
        assertEquals("Endless Love", global.items.get(0).getSongName());
        assertEquals(9, global.items.size());
    }

    /**
     * The ko qualifier switches the locale, so tab 0 lists the Korean chart instead.
     */
    @Test
    @Config(qualifiers = "ko")
    public void koreanLocaleListsTheKoreanChart() {
        MainActivity activity = startApp();
        PopularListFragment local = page(activity, 0);
        assertEquals("Love Story", local.items.get(0).getSongName());
        assertEquals(9, local.items.size());
    }
}
