package app.download;

import android.view.View;
import android.widget.TextView;

import c.d.a.s;

import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.TaskManagerModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Handles a task row's action button and decides what to do from the button's current label.
 */
public class TaskActionClickListener implements View.OnClickListener {
    public final TaskManagerFragment.TaskViewHolder holder;
    public final TaskManagerModel model;

    public TaskActionClickListener(TaskManagerFragment.TaskViewHolder holder, TaskManagerModel model) {
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // The tag carries the row's holder, so an untagged view is ignored.
        if (v.getTag() == null) return;
        TaskManagerFragment.TaskViewHolder taskHolder = (TaskManagerFragment.TaskViewHolder) v.getTag();
        CharSequence cs = ((TextView) v).getText();

        // Labels are compared to the pause, start and delete strings, and any other text does
        // nothing. Changing those resources or the button text changes the behaviour.
        if (!cs.equals(v.getResources().getString(R.string.pause))) {
            if (!cs.equals(v.getResources().getString(R.string.start))) {
                if (!cs.equals(v.getResources().getString(R.string.delete))) return;

                // A failure to delete the file is swallowed, and the task entry is removed
                // regardless.
                try {
                    String path = TaskManagerFragment.taskList.get(taskHolder.position).getPath();
                    new File(path).delete();
                } catch (Exception e) {
                }

                taskHolder.deleteTask(taskHolder.taskId);

            } else {
                // Start builds a fresh task from the model's URL and path with the configured
                // User-Agent.
                c.d.a.a_2 task = new c.d.a.c_2(model.getUrl())
                        .setPath(model.getPath())
                        .b(100)
                        .addHeader("User-Agent", MainActivity.initData.getUserAgent())
                        .a(holder.fragment.downloadListener);

                // The task is put in activeTasks under its L() key and the holder is attached
                // before start() runs.
                TaskManagerFragment.TaskManager.getInstance().activeTasks.put(task.L(), task);
                TaskManagerFragment.TaskManager.getInstance().attachHolder(taskHolder.taskId, taskHolder);
                task.start();
            }
        } else {
            s downloader = s.d();
            int id = taskHolder.taskId;

            // Pause applies C().k() to every entry returned for this id. An empty result is only
            // logged.
            ArrayList<c.d.a.a_2.a_3> list = (ArrayList) c.d.a.h.b_2.a.c(id);
            if (list.isEmpty()) {
                c.d.a.o0.h.e(downloader, "request pause but not exist %d", id);
            } else {
                for (c.d.a.a_2.a_3 ac : list) {
                    ac.C().k();
                }
                list.size();
            }
        }
    }
}
