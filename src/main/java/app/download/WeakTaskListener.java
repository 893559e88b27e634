package app.download;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment through a WeakReference, so this listener does not keep the fragment alive.
 */
public class WeakTaskListener extends com.liulishuo.filedownloader.FileDownloadConnectListener {
    public final WeakReference taskRef;

    public WeakTaskListener(TaskManagerFragment.TaskManager manager, WeakReference taskRef) {
        this.taskRef = taskRef;
    }

    @Override
    public void connected() {
        // Both callbacks tolerate a null reference and a referent that has already been cleared.
        WeakReference taskRef = this.taskRef;
        if (taskRef != null && taskRef.get() != null) {
            // the referenced fragment is only checked here, nothing else happens on connect
            TaskManagerFragment task = (TaskManagerFragment) this.taskRef.get();
        }
    }

    @Override
    public void disconnected() {
        WeakReference taskRef = this.taskRef;
        if (taskRef != null && taskRef.get() != null) {
            // the referenced fragment is only checked here, nothing else happens on disconnect
            TaskManagerFragment task = (TaskManagerFragment) this.taskRef.get();
        }
    }

}
