/*
 * Checks two adapter rules the list screens rely on. TypedAdapter.setItems, given the same list
 * object again, must show that list's current size. HeaderFooterAdapter must pass the wrapped
 * adapter's change events to its observers with positions shifted by the number of headers, and
 * stop once an observer is unregistered.
 */
package com.zenvetor.ten.mu;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import app.startup.list.HeaderFooterAdapter;
import app.startup.list.TypedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapters' rules that the list screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {
    /**
     * A concrete subclass so TypedAdapter can be created; these checks never create a view.
     */
    public static class Names extends TypedAdapter<String, TypedAdapter.TypedViewHolder<String>> {
    }

    @Test
    public void handingTheSameListAgainKeepsItsItems() {
        Names names = new Names();
        List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        names.setItems(list);
        // The list grows to 3 between the two calls, and the count must follow it.
        list.add("c");
        names.setItems(list);
        assertEquals(3, names.getItemCount());
    }

    @Test
    public void innerChangesReachTheListAtPositionsBelowTheHeaders() {
        Names names = new Names();
        names.setItems(new ArrayList<>(Arrays.asList("a", "b")));
        HeaderFooterAdapter wrapper = new HeaderFooterAdapter(names);
        HeaderFooterAdapter.FixedItem header = new HeaderFooterAdapter.FixedItem();
        // With one header, every inner position shifts by 1: inner 1 becomes 2 and inner 0 becomes
        // 1.
        header.viewType = -1024;
        wrapper.headers.add(header);
        List<String> seen = new ArrayList<>();
        RecyclerView.AdapterDataObserver list = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                seen.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart);
            }
        };
        // Registering on the wrapper is what makes it forward the inner adapter's events.
        wrapper.registerAdapterDataObserver(list);
        names.notifyItemChanged(1);
        names.notifyItemInserted(0);
        wrapper.unregisterAdapterDataObserver(list);
        // This change comes after unregistering and must not reach seen, so seen holds only the
        // two earlier events.
        names.notifyItemChanged(0);
        assertEquals(Arrays.asList("changed 2", "inserted 1"), seen);
    }
}
