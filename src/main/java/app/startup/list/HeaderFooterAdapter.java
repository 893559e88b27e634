/*
 * Wraps an inner RecyclerView adapter and adds fixed header views before its items and footer
 * views after them. Positions run as headers first, then inner items shifted by the header count,
 * then footers. Header and footer view types come from FixedItem.viewType and are decoded back to
 * list indexes in onCreateViewHolder. Each observer registered here is also registered on the
 * inner adapter through a HeaderOffsetObserver, so inner change notifications arrive with
 * positions shifted past the headers.
 */
package app.startup.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderFooterAdapter extends RecyclerView.Adapter {
    public final List<FixedItem> headers = new ArrayList<>();
    public final List<FixedItem> footers = new ArrayList<>();

    /**
     * These are the same list objects as headers and footers, so adding through either name
     * changes both.
     */
    public final List<FixedItem> headerItems = headers;
    public final List<FixedItem> footerItems = footers;

    public final RecyclerView.Adapter innerAdapter;
    /**
     * Read only in createFixedHolder, so it must be set before header or footer holders are
     * created.
     */
    public boolean staggered;

    /**
     * For each observer of this adapter, the one registered on the inner adapter.
     */
    public final Map<RecyclerView.AdapterDataObserver, HeaderOffsetObserver> innerObservers = new HashMap<>();

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    /**
     * Each call wraps the view in a new anonymous holder; in the staggered case the holder is
     * marked full span, so a header or footer covers every column.
     */
    public final RecyclerView.ViewHolder createFixedHolder(View itemView) {
        RecyclerView.LayoutParams lp;
        if (staggered) {
            lp = new StaggeredGridLayoutManager.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            );
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        } else {
            lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            );
        }
        itemView.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    public final boolean isFooter(int position) {
        int count = getHeaderCount();
        // Footers start right after the headers and inner items: with 2 headers and 5 inner items,
        // position 7 is the first footer.
        return position >= count + innerAdapter.getItemCount();
    }

    public int getHeaderCount() {
        return headerItems.size();
    }

    /**
     * Registered on both adapters, so change notifications from the inner adapter reach the same
     * observer.
     * The inner adapter holds it inside a HeaderOffsetObserver, which moves its positions past
     * the headers.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // The wrapper is kept in innerObservers, so unregistering can remove that same instance
        // from the inner adapter.
        innerObservers.put(observer, new HeaderOffsetObserver(observer));
        innerAdapter.registerAdapterDataObserver(innerObservers.get(observer));
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Removing the map entry also yields the wrapper that must be unregistered from the inner
        // adapter.
        innerAdapter.unregisterAdapterDataObserver(innerObservers.remove(observer));
    }

    @Override
    public int getItemCount() {
        return headerItems.size()
            + footerItems.size()
            + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int countHeaders = headerItems.size();
        if (position < countHeaders) {
            return headerItems.get(position).viewType;
        } else if (isFooter(position)) {
            int innerAndHeader = innerAdapter.getItemCount() + getHeaderCount();
            // Footer index is the position minus the headers and inner items: with 2 headers and 5
            // inner items, position 8 is footer 1.
            return footerItems.get(position - innerAndHeader).viewType;
        }
        // Inner positions are shifted down by the header count before being passed on.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup viewGroup,
        int viewType
    ) {
        // A type counts as a header in [-1024, -1024 + header count) and as a footer in [-2048,
        // -2048 + footer count), so header i's FixedItem.viewType must be -1024 + i and footer i's
        // must be -2048 + i. Example: with 3 headers, -1023 is header 1.
        boolean header = viewType >= -1024
            && viewType - -1024 < headerItems.size();
        boolean footer = !header
            && viewType >= -2048
            && viewType - -2048 < footerItems.size();
        if (header) {
            // Turns the encoded type back into the index in headerItems.
            viewType -= -1024;
            return createFixedHolder(headerItems.get(viewType).view);
        } else if (footer) {
            viewType -= -2048;
            return createFixedHolder(footerItems.get(viewType).view);
        }
        // Any other type goes to the inner adapter unchanged.
        return innerAdapter.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(
        @NonNull RecyclerView.ViewHolder holder,
        int position
    ) {
        // Fixed views are set up once at creation, so header and footer positions return here
        // without binding.
        if (position < getHeaderCount()
            || position >= getHeaderCount() + innerAdapter.getItemCount()) {
            return;
        }
        innerAdapter.onBindViewHolder(
            holder,
            position - getHeaderCount()
        );
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only the inner adapter receives the attach callback; super is not called.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Hands the inner adapter's notifications on with inner positions turned into this adapter's.
     */
    public class HeaderOffsetObserver extends RecyclerView.AdapterDataObserver {
        /**
         * The observer that was registered on the outer adapter.
         */
        public final RecyclerView.AdapterDataObserver observer;

        public HeaderOffsetObserver(RecyclerView.AdapterDataObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            // A full data change has no positions, so it passes through unshifted.
            observer.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // With 2 headers, an inner change at position 0 is reported at position 2.
            observer.onItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            observer.onItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            observer.onItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both endpoints are shifted by the same header count.
            observer.onItemRangeMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount(), itemCount);
        }
    }

    /**
     * The view becomes the itemView of a fixed holder, and viewType must follow the encoding
     * checked in onCreateViewHolder.
     */
    public static class FixedItem {
        public int viewType;
        public View view;
    }
}
