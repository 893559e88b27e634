/*
 * List adapter for the download screen; it keeps the owning fragment and registers a holder
 * factory that renders every task model as a row.
 */
package app.download;

import app.startup.list.TypedAdapter;

import com.zenvetor.ten.mu.model.TaskManagerModel;

public class TaskAdapter extends TypedAdapter {
    public final TaskManagerFragment outer;

    public TaskAdapter(TaskManagerFragment fragment) {
        super();
        outer = fragment;
        register(TaskManagerModel.class, new TaskViewHolderFactory(this));
    }
}
