/*
 * Keeps the status and retry count of whichever FileDownloader task last reported to it. Every
 * per-task callback funnels into record, so any task's event overwrites the previous one. The
 * batch form of onRequestStart records nothing. InstanceHolder supplies the one shared instance.
 */
package app.startup;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;

public class DownloadMonitor implements FileDownloadMonitor.IMonitor {
    /**
     * volatile, so a thread reading these sees the last value written by the callback thread.
     */
    public volatile int status;
    public volatile int retryCount;

    @Override
    public void onRequestStart(int count, boolean serial, FileDownloadListener lis) {
    }

    @Override
    public void onRequestStart(BaseDownloadTask task) {
        record(task);
    }

    @Override
    public void onTaskBegin(BaseDownloadTask task) {
        record(task);
    }

    @Override
    public void onTaskStarted(BaseDownloadTask task) {
        record(task);
    }

    @Override
    public void onTaskOver(BaseDownloadTask task) {
        record(task);
    }

    public void record(BaseDownloadTask task) {
        status = task.getStatus();
        retryCount = task.getRetryingTimes();
    }

    /**
     * Lazy holder: the JVM creates the single instance on first access to this class.
     */
    public static final class InstanceHolder {
        public static final DownloadMonitor instance = new DownloadMonitor();
    }
}
