/*
 * Creates a DownloadedViewHolder for each new row. Because that holder is an inner class of
 * DownloadedFragment, it has to be built through the fragment held by the adapter, using the
 * qualified new syntax.
 */
package app.download;

import android.view.ViewGroup;

import app.startup.list.TypedAdapter;

public class DownloadedHolderFactory implements TypedAdapter.ViewHolderFactory<TypedAdapter.TypedViewHolder> {
    private final DownloadedAdapter adapter;

    public DownloadedHolderFactory(DownloadedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public TypedAdapter.TypedViewHolder create(ViewGroup parent) {
        return adapter.fragment.new DownloadedViewHolder(parent);
    }
}
