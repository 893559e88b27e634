/*
 * Connects the TaskManager singleton to the download service off the main thread. Then, if the
 * fragment is still added, it delivers the task list to a LoadCallback on the main thread. A
 * failed connect is only logged, so delivery still happens and follows loadStatus.
 */
package app.download;

import java.lang.ref.WeakReference;
import java.util.Collections;

public class TaskCallbackRunner implements Runnable {
    public final TaskManagerFragment fragment;
    public final TaskManagerFragment.LoadCallback callback;

    public TaskCallbackRunner(TaskManagerFragment fragment, TaskManagerFragment.LoadCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The fragment is passed weakly, so the manager's reference does not keep it from
            // being collected.
            TaskManagerFragment.TaskManager.SingletonHolder.instance.connectService(new WeakReference<TaskManagerFragment>(fragment));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A detached fragment gets no callback, and loadStatus is then left unchanged.
        if (fragment.isAdded()) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // loadStatus acts as a status: 3 reports failure, 2 delivers an empty list,
                    // and anything else delivers taskList. It is reset to 0 after every delivery.
                    if (fragment.loadStatus == 3) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess(fragment.loadStatus == 2 ? Collections.EMPTY_LIST : TaskManagerFragment.taskList);
                    }
                    fragment.loadStatus = 0;
                }
            });
        }
    }
}
