/*
 * Base class for the app tests. Before each test it starts a StubServer on the host part of
 * AppConfig.serverHost, serving files from stubs/server, clears the static init data and prepares
 * the host. After each test it stops the server. Helpers wait for the tabs, wait for a list page's
 * first load, and lay out a RecyclerView so its rows exist.
 */
package com.zenvetor.ten.mu;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.download.BaseListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;

import server.StubServer;

/**
 * Starts the server stand-in on this run's own loopback address (the serverHost setting) and does
 * the host's part before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(URI.create(AppConfig.serverHost).getHost(), Paths.get("stubs/server"));
        server.start();
        // initData is static, so without this a test would start with the previous test's data
        // instead of fetching its own.
        MainActivity.initData = null;
        AppHost.prepare();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and waits for the tabs. */
    public MainActivity startApp() {
        MainActivity activity = AppHost.start();
        // Fails the test when the tab fragment and its view are not there within 10000 ms.
        assertTrue("tabs shown", AppHost.runUntil(() -> activity.mainTabFragment != null
                && activity.mainTabFragment.getView() != null, 10000));
        return activity;
    }

    /** The list fragment on tab index, once its first load has ended. */
    public static <F extends BaseListFragment<?>> F page(MainActivity activity, int index) {
        // Waits up to 10000 ms until the page exists, has a loader and is no longer loading. A
        // timeout is not asserted, so the fragment is returned as it stands.
        AppHost.runUntil(() -> activity.mainTabFragment.getPageFragment(index) != null
                && ((BaseListFragment<?>) activity.mainTabFragment.getPageFragment(index)).loader != null
                && !((BaseListFragment<?>) activity.mainTabFragment.getPageFragment(index)).isLoading, 10000);
        // Unchecked cast: the caller's type must match the fragment class at that tab index.
        return (F) activity.mainTabFragment.getPageFragment(index);
    }

    /** Lays the list out so that its rows exist as views. */
    public static RecyclerView layout(RecyclerView list) {
        // Exactly 480 by 2000 pixels, so the rows that fit get bound and
        // findViewHolderForAdapterPosition can find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }
}
