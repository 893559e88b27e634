/*
 * Handles the action button of a download task row, choosing what to do from the button's current
 * label. A pause label pauses the task by id. A start label builds a FileDownloader task from the
 * model's URL and path, registers it and the row holder with the TaskManager singleton, and starts
 * it. A delete label removes the file at the listed task's path and then deletes the task.
 */
package app.download;

import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.TaskManagerModel;

import java.io.File;

public class TaskActionClickListener implements View.OnClickListener {
    public final TaskManagerFragment.TaskViewHolder holder;
    public final TaskManagerModel model;

    public TaskActionClickListener(TaskManagerFragment.TaskViewHolder holder, TaskManagerModel model) {
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // The row holder is stored as the view's tag; a view without one is ignored.
        if (v.getTag() == null) return;
        TaskManagerFragment.TaskViewHolder taskHolder = (TaskManagerFragment.TaskViewHolder) v.getTag();
        CharSequence cs = ((TextView) v).getText();

        if (!cs.equals(v.getResources().getString(R.string.pause))) {
            if (!cs.equals(v.getResources().getString(R.string.start))) {
                // Any label other than pause, start or delete does nothing.
                if (!cs.equals(v.getResources().getString(R.string.delete))) return;

                try {
                    // Any failure here, such as a position outside taskList, is swallowed so
                    // deleteTask below still runs.
                    String path = TaskManagerFragment.taskList.get(taskHolder.position).getPath();
                    new File(path).delete();
                } catch (Exception e) {
                }

                taskHolder.deleteTask(taskHolder.taskId);

            } else {
                BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(100)
                        .addHeader("User-Agent", MainActivity.initData.getUserAgent())
                        .setListener(holder.fragment.downloadListener);

                // The task is put in activeTasks under its getId() key and the holder is attached
                // before start() runs.
                TaskManagerFragment.TaskManager.SingletonHolder.instance.activeTasks.put(task.getId(), task);
                TaskManagerFragment.TaskManager.SingletonHolder.instance.attachHolder(taskHolder.taskId, taskHolder);
                task.start();
            }
        } else {
            // Pauses every running task with this id. An unknown id is only logged.
            FileDownloader.getImpl().pause(taskHolder.taskId);
        }
    }
}
