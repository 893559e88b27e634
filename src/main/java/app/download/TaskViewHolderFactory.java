/*
 * Creates list rows for task models: each call builds a TaskViewHolder as an inner instance of the
 * fragment the adapter holds, inflated for the given parent.
 */
package app.download;

import android.view.ViewGroup;

import app.startup.list.TypedAdapter;

public class TaskViewHolderFactory implements TypedAdapter.ViewHolderFactory<TypedAdapter.TypedViewHolder> {
    public final TaskAdapter adapter;

    public TaskViewHolderFactory(TaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public TypedAdapter.TypedViewHolder create(ViewGroup parent) {
        return adapter.outer.new TaskViewHolder(parent);
    }
}
