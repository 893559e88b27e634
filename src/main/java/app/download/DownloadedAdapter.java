/*
 * Typed list adapter for the downloaded-songs screen that maps DownloadedModel items to holders
 * from DownloadedHolderFactory, which reaches the owning fragment through this adapter's fragment
 * field.
 */
package app.download;

import app.startup.list.TypedAdapter;

import com.zenvetor.ten.mu.model.DownloadedModel;

public class DownloadedAdapter extends TypedAdapter {
    protected final DownloadedFragment fragment;

    public DownloadedAdapter(DownloadedFragment fragment) {
        super();
        this.fragment = fragment;

        register(DownloadedModel.class, new DownloadedHolderFactory(this));
    }
}
