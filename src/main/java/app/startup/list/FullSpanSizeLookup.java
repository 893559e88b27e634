/*
 * Gives a HeaderFooterAdapter's header and footer rows the full span count of a GridLayoutManager,
 * and every inner row one span.
 */
package app.startup.list;

import androidx.recyclerview.widget.GridLayoutManager;

public class FullSpanSizeLookup
    extends GridLayoutManager.SpanSizeLookup {

    public final GridLayoutManager layoutManager;
    public final HeaderFooterAdapter wrapper;

    public FullSpanSizeLookup(HeaderFooterAdapter wrapper,
                              GridLayoutManager layoutManager) {
        this.wrapper = wrapper;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With 2 headers, 5 inner items and 3 spans, positions 0–1 and 7 onward get 3 spans, and
        // positions 2–6 get 1.
        boolean isFullSpan = position < wrapper.headerItems.size()
            || wrapper.isFooter(position);
        return isFullSpan ? layoutManager.getSpanCount() : 1;
    }
}
