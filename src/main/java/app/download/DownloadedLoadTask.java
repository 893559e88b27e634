/*
 * Loads the downloaded songs through the fragment and reports the outcome on the fragment's
 * mainHandler. A loadState of 3, set here when loadDownloadedSongs throws, becomes onError.
 * Otherwise onLoaded receives loadedItems, or an empty list when loadState is 2. The fragment and
 * this task share loadState, which is read only after loading has ended.
 */
package app.download;

import com.zenvetor.ten.mu.model.DownloadedModel;

import java.util.Collections;

public class DownloadedLoadTask implements Runnable {
    public final DownloadedFragment fragment;
    public final DownloadedFragment.LoadCallback callback;

    @Override
    public void run() {
        try {
            fragment.loadDownloadedSongs();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.loadState = 3;
        }

        fragment.mainHandler.post(
            new Runnable() {
                public void run() {
                    if (fragment.loadState == 3) {
                        callback.onError();
                    } else {
                        callback.onLoaded(
                                fragment.loadState == 2 ? Collections.<DownloadedModel>emptyList() : fragment.loadedItems
                        );
                    }

                    // Runs after the callback, so the next load begins from state 0 whatever this
                    // one ended in.
                    fragment.loadState = 0;
                }
            }
        );
    }

    public DownloadedLoadTask(DownloadedFragment fragment, DownloadedFragment.LoadCallback callback) {
        super();
        this.fragment = fragment;
        this.callback = callback;
    }
}
