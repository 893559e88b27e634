package app.download;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * Connects the task service and then reports the result on the main thread. A connection exception
 * is only logged, so the callback still runs.
 */
public class TaskCallbackRunner implements Runnable {
    public final TaskManagerFragment task;
    public final TaskManagerFragment.LoadCallback callback;

    public TaskCallbackRunner(TaskManagerFragment task, TaskManagerFragment.LoadCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            TaskManagerFragment.TaskManager.SingletonHolder.instance.connectService(new WeakReference<TaskManagerFragment>(task));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing is delivered once the fragment is detached.
        if (task.isAdded()) {
            task.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // downloadCount acts as a status: 3 reports failure, 2 delivers an empty list,
                    // and anything else delivers taskList. It is reset to 0 after every delivery.
                    if (task.downloadCount == 3) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess(task.downloadCount == 2 ? Collections.EMPTY_LIST : TaskManagerFragment.taskList);
                    }
                    task.downloadCount = 0;
                }
            });
        }
    }
}
