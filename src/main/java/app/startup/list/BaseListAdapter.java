package app.startup.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {

    public List<T> items = new ArrayList<>();

    /**
     * The old list is cleared in place, then the caller's list is kept by reference, so later
     * edits to it are shared.
     * A list passed again is the old list, so it is not cleared.
     */
    public void setItems(List<T> items) {
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
