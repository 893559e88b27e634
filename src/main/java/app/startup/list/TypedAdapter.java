/*
 * Base for RecyclerView adapters that map each item's class to a view type and each view type to a
 * ViewHolderFactory, then bind items through TypedViewHolder.bind. register assigns types in
 * registration order. getItemViewType walks the item's superclass chain to find a registered
 * class, and otherwise falls back to resolveViewType, which subclasses must override for
 * unregistered classes.
 */
package app.startup.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class TypedAdapter<T, VH extends TypedAdapter.TypedViewHolder<T>>
    extends BaseListAdapter {

    public final HashMap<Class<?>, Integer> typeByClass = new HashMap<>();
    public final HashMap<Integer, ViewHolderFactory> factories = new HashMap<>();

    @Override
    public int getItemViewType(int position) {
        if (typeByClass.size() <= 0) {
            return resolveViewType((T) items.get(position));
        }
        Class<?> clazz = items.get(position).getClass();
        // Integer.MIN_VALUE marks that no registered class was found.
        int type = Integer.MIN_VALUE;
        if (typeByClass.size() > 0) {
            // An item whose class extends a registered class gets that class's type; interfaces
            // are not checked.
            while (clazz != Object.class) {
                if (typeByClass.containsKey(clazz)) {
                    type = typeByClass.get(clazz);
                    break;
                }
                clazz = clazz.getSuperclass();
            }
        }
        if (type == Integer.MIN_VALUE) {
            type = resolveViewType((T) items.get(position));
        }
        return type;
    }

    @Override
    public void onBindViewHolder(
        @NonNull RecyclerView.ViewHolder holder,
        int position
    ) {
        ((VH) holder).bind((T) items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent,
        int viewType
    ) {
        if (factories.size() <= 0) {
            throw new RuntimeException(
                "onCreateViewHolder(ViewGroup, int) is not implemented."
            );
        }
        // A type returned by resolveViewType needs a factory registered under the same number.
        return factories.get(viewType).create(parent);
    }

    public int resolveViewType(T item) {
        // By default this throws, so an item with no registered class fails unless a subclass
        // overrides it.
        throw new RuntimeException(
            "Cannot parse view type for (" + item.getClass() + ")"
        );
    }

    public <F> void register(Class<? extends F> clazz, ViewHolderFactory<? extends TypedViewHolder<? extends F>> factory) {
        // Types are 0, 1, 2 and so on in registration order; registering a class again points it
        // to the new index, while the old factory stays in the map.
        int index = factories.size();
        typeByClass.put(clazz, index);
        factories.put(index, factory);
    }

    public interface ViewHolderFactory<VH extends TypedViewHolder> {
        VH create(ViewGroup viewGroup);
    }

    public abstract static class TypedViewHolder<T>
        extends RecyclerView.ViewHolder {

        public TypedViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(T item, int position);
    }
}
