/*
 * Lists stored download tasks, starts their FileDownloader downloads and shows transfer progress
 * in an ongoing notification. A process-wide TaskManager singleton holds the database access
 * object and the active tasks keyed by download id, while the static taskList holds the rows read
 * from the SQLite table. addTask writes a new row and appends it to taskList; the loaders run
 * TaskCallbackRunner on a new thread and copy the list passed to their callback into items.
 * Binding a row in TaskViewHolder checks the downloader's status to decide whether to show
 * progress, create and start a task, or delete a finished one. The shared downloadListener routes
 * each callback to the holder stored as the task's tag, and on completion registers the file with
 * the media store, deletes the row and reloads.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.startup.DownloadMonitor;
import app.startup.list.TypedAdapter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import com.zenvetor.ten.mu.InitApplication;
import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.TaskManagerModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskManagerFragment extends BaseListFragment<TaskManagerModel> {

    /**
     * Fixed id under which the progress notification is posted and cancelled, so each update
     * replaces the previous one instead of adding another.
     */
    private static final int WRITE_NOTIFY_ID = 101;
    /**
     * Used both for the channel created in onViewCreated and for the builder, so the two always
     * refer to the same channel.
     */
    private static final String CHANNEL_ID = "com.download.fragment.FOREGROUND_NOTIFY_CHAN";
    /**
     * Static copy of the table rows: filled by TaskManager's constructor, appended to by addTask,
     * replaced by deleteTask, and scanned by addTask to skip ids that already exist.
     */
    public static List<TaskManagerModel> taskList = new ArrayList<>();
    /**
     * Stays null until onViewCreated runs; updateProgressNotification does nothing while it is
     * null.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rows the adapter shows; the loaders extend or replace this list in place.
     */
    public final List<TaskManagerModel> items = new ArrayList<>();
    /**
     * Set in onAttach only when the host context implements TaskChangeListener; otherwise it stays
     * null and every caller checks before use.
     */
    public TaskChangeListener listener;
    public int loadStatus;

    /**
     * Shows the first active task that is in the progress state, or cancels the notification when
     * there is none. Called after each progress and completed callback; any exception is printed
     * and swallowed, so a notification failure never propagates into the download listener.
     */
    public static void updateProgressNotification(TaskManagerFragment fragment) {
        try {
            if (fragment.notificationBuilder != null) {
                // Reads the singleton's map directly, so it sees tasks started by any row, not
                // only the one whose callback triggered this call.
                SparseArray<BaseDownloadTask> taskSparseArray = TaskManager.SingletonHolder.instance.activeTasks;
                if (taskSparseArray != null && taskSparseArray.size() > 0) {
                    boolean has = false;
                    CharSequence title = "";
                    for (int i = 0; i < taskSparseArray.size(); i++) {//确认是否有要写入sd卡的任务
                        final BaseDownloadTask task = taskSparseArray.get(taskSparseArray.keyAt(i));
                        // Pending, connected, paused and other states are skipped; only a task
                        // that is transferring bytes can fill the notification.
                        if (task.getStatus() != FileDownloadStatus.progress) {
                            continue;
                        }
                        title = task.getFilename();
                        float p = 0.0f;
                        try {
                            p = ((float) task.getSmallFileSoFarBytes()) / task.getSmallFileTotalBytes();
                        } catch (Exception e) {
                        }
                        //刷新通知progress
                        // The fraction becomes a whole percentage: 30 of 120 bytes gives 0.25, so
                        // 25.
                        fragment.notificationBuilder.setProgress(100, (int) (p * 100), false);
                        has = true;
                        // Only the first matching task is shown, and its name becomes the
                        // notification text.
                        break;
                    }
                    if (has) {//有写入SD卡 刷新通知展示
                        // text longer than 5120 characters is cut off
                        fragment.notificationBuilder.setContentText(title);
                        fragment.notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                        // Reposting under the same id updates the existing notification in place.
                        fragment.notificationManager.notify(WRITE_NOTIFY_ID, fragment.notificationBuilder.build());
                        return;
                    }
                }
                // Reached when the map is empty or no task is in progress, so a finished or paused
                // download removes the notification.
                fragment.notificationManager.cancel(WRITE_NOTIFY_ID);//取消通知
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Process-wide download state, created on first access to SingletonHolder.instance. Its
     * constructor opens the database and overwrites the static taskList with every stored row.
     */
    public static class TaskManager {
        public FileDownloadConnectListener connectListener;
        /**
         * Download tasks this process created, keyed by the downloader's task id. Entries are
         * added when a row binds with no file yet and removed on pause, error, completion or
         * deletion.
         */
        public SparseArray<BaseDownloadTask> activeTasks = new SparseArray<>();
        public TaskDao taskDao;


        private TaskManager() {
            taskDao = new TaskDao();
            taskList = taskDao.loadAll();
        }

        /**
         * Both byte counts come from the downloader's records by id and feed the progress bar when
         * a row binds.
         */
        public long getSoFarBytes(int taskId) {
            return FileDownloader.getImpl().getSoFar(taskId);
        }

        public long getTotalBytes(int taskId) {
            return FileDownloader.getImpl().getTotal(taskId);
        }

        /**
         * Binds the downloader service and replaces any earlier connect listener with a new
         * WeakTaskListener, so at most one listener from this manager stays registered.
         */
        public void connectService(final WeakReference<TaskManagerFragment> reference) {
            // Does nothing when the service is already connected.
            if (!FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().bindService();
                if (connectListener != null) {
                    FileDownloader.getImpl().removeServiceConnectListener(connectListener);
                }
                connectListener = new WeakTaskListener(this, reference);
                FileDownloader.getImpl().addServiceConnectListener(connectListener);
            }
        }


        /**
         * Stores the holder as the tag of the active task with this id so downloadListener can
         * find the row to update. An id with no active task is ignored; the task stays untagged
         * until a later bind calls this again.
         */
        public void attachHolder(int taskId, TaskViewHolder holder) {
            BaseDownloadTask downloadTask = activeTasks.get(taskId);
            if (downloadTask == null) return;
            downloadTask.setTag(holder);

        }

        /**
         * Holder idiom: the JVM creates the instance once, when this nested class is first used,
         * without explicit locking.
         */
        public static final class SingletonHolder {
            public static final TaskManager instance = new TaskManager();
        }
    }

    /**
     * Reads task rows from the table that TaskDatabaseHelper creates.
     */
    public static class TaskDao {
        public final SQLiteDatabase database;

        private TaskDao() {
            // Opens a writable database in the constructor, so the first TaskManager access does
            // disk work on the calling thread.
            database = new TaskDatabaseHelper(InitApplication.appContext).getWritableDatabase();
        }

        public List<TaskManagerModel> loadAll() {
            // The table name must match the one created in onCreate and used by addTask and
            // deleteTask.
            Cursor cursor = database.rawQuery("SELECT * FROM tasksmanger", null);
            List<TaskManagerModel> list = new ArrayList<>();

            try {
                // Walks from the last row back to the first, so rows come out in the reverse of
                // the cursor's order; an empty table leaves the list empty.
                if (cursor.moveToLast()) {
                    do {
                        TaskManagerModel model = new TaskManagerModel();
                        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setName(cursor.getString(cursor.getColumnIndex("name")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        list.add(model);
                    } while (cursor.moveToPrevious());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }

    }

    /**
     * Creates and versions the SQLite file that holds the task rows.
     */
    public static class TaskDatabaseHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "tasksmanager.db";
        private static final int DB_VERSION = 2;

        public TaskDatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // The id column is the primary key and stores the downloader's generated id, so
            // inserting the same id twice fails.
            database.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS tasksmanger")
                    .append(String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                            "id", "name", "url", "path"))
                    .toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the step from version 1 to 2 is handled, and it empties the table without
            // changing its columns; any other pair of versions leaves the data as it is.
            if (oldVersion == 1 && newVersion == 2) {
                db.delete("tasksmanger", null, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the global monitor before any task in this fragment starts, so downloads
        // started later are reported to it.
        FileDownloadMonitor.setGlobalMonitor(DownloadMonitor.InstanceHolder.instance);
        getArguments().getInt(AppConfig.listTypeKey, 1);

        // Retained across configuration changes, so the notification builder, listener and items
        // survive when the activity is rebuilt.
        setRetainInstance(true);
        loadStatus = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaders fill items in place, so the adapter must hold this same list.
        dataSource.setItems(items);
        adapter.notifyDataSetChanged();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float screenHeight = metrics.heightPixels;
        // The pull-distance curve is scaled by the screen height in pixels.
        refreshLayout.setDragDistanceConverter(new TweenCurve(screenHeight));

        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8.0; on older versions the compat builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            final String channelName = "Notification_Channel";
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID, channelName, channelImportance);

            chan.enableLights(true);// 设置提示灯
            chan.setLightColor(Color.GREEN);// 设置提示灯颜色
            chan.setSound(null, null);// 设置提示音
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //在锁屏界面上显示此通知。
            notificationManager.createNotificationChannel(chan);
        }

        // Tapping the notification opens the launcher activity; CLEAR_TOP clears activities above
        // an existing instance instead of stacking another one.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes its extras
        // on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_app_notification);
        builder.setContentIntent(pendingIntent);
        // Ongoing, so the user cannot swipe it away; only the cancel in updateProgressNotification
        // removes it.
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        // A non-null builder is what lets updateProgressNotification post the notification.
        notificationBuilder = builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        }
        notificationBuilder.build();
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

    }

    @Override
    public TypedAdapter createDataSource() {
        // The adapter receives this fragment so its holder factory can create inner TaskViewHolder
        // instances.
        return new TaskAdapter(this);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public BaseListFragment<TaskManagerModel>.Loader createLoader() {
        return new TaskLoader();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement TaskChangeListener throws ClassCastException here; it
            // is printed and listener stays null.
            listener = (TaskManagerFragment.TaskChangeListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shared by every task this fragment creates. Each callback looks up the row through
     * findHolder and returns early when that row has been rebound to another task.
     */
    public FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showActive(FileDownloadStatus.pending, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_pending);
        }

        // the holder bound to this task, or null when it now shows another task
        public final TaskManagerFragment.TaskViewHolder findHolder(BaseDownloadTask task) {
            TaskManagerFragment.TaskViewHolder holder = (TaskManagerFragment.TaskViewHolder) task.getTag();
            if (holder.taskId != task.getId()) {
                return null;
            }
            return holder;
        }

        @Override
        public void started(BaseDownloadTask task) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.statusView.setText(R.string.tasks_manager_demo_status_started);
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showActive(FileDownloadStatus.connected, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_connected);
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showActive(FileDownloadStatus.progress, soFarBytes, totalBytes);
            // The notification is refreshed only while a row is bound to this task, because a null
            // holder returns above.
            updateProgressNotification(TaskManagerFragment.this);
        }


        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showInactive(FileDownloadStatus.paused, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_paused);
            // A paused task leaves activeTasks, so attachHolder no longer tags it and the
            // notification loop no longer sees it.
            TaskManager.SingletonHolder.instance.activeTasks.remove(task.getId());
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            // An errored row keeps the task's last byte counts and offers a delete button.
            holder.showInactive(FileDownloadStatus.error, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
            TaskManager.SingletonHolder.instance.activeTasks.remove(task.getId());
        }

        // Registers the finished file with the media store, then deletes the task row and reloads
        // the list. Media-store failures are printed and do not stop that cleanup.
        @Override
        public void completed(BaseDownloadTask task) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }

            String fileName = task.getFilename();
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                String title = "";
                try {//防异常
                    // A name without a dot makes lastIndexOf return -1, so substring throws and
                    // the title stays empty; song.mp3 gives the title song.
                    title = fileName.substring(0, fileName.lastIndexOf("."));
                } catch (Exception ignored) {
                }
                values.put(MediaStore.MediaColumns.TITLE, title);

                // The file is looked up in musicDirectory by the task's file name, which matches
                // the path that addTask builds.
                File file = new File(AppConfig.musicDirectory, fileName);
                Uri uri = Uri.parse(file.getAbsolutePath());

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(TaskManagerFragment.this.getContext(), uri);
                //获得媒体时间，用毫秒表示，注意：是毫秒！！！
                int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
                values.put(MediaStore.Audio.AudioColumns.DURATION, duration);

                values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());

                ContentResolver contentResolver = TaskManagerFragment.this.getActivity().getContentResolver();
                // Inserts the audio row, applies the same values to the returned row, then tells
                // observers that media content changed.
                contentResolver.update(contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values), values, null, null);
                contentResolver.notifyChange(Uri.parse("content://media"), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // deleteTask removes the database row, reloads taskList and starts loading, so the
            // finished row disappears from the list.
            holder.deleteTask(task.getId());
            TaskManager.SingletonHolder.instance.activeTasks.remove(task.getId());
            if (listener != null) {
                listener.onListChanged();
            }
            // Called after the removal so a completed download no longer keeps the notification
            // showing.
            updateProgressNotification(TaskManagerFragment.this);
            // The fragment may be detached by the time the download finishes, so the toast needs
            // this context check.
            if (TaskManagerFragment.this.getContext() != null) {
                Toast.makeText(TaskManagerFragment.this.getContext(), R.string.msg23, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Stores a new task row for url under musicDirectory, named name plus .mp3, and appends it to
     * taskList. The download itself starts only when a row binds and finds no file. An empty url,
     * or a generated id already in taskList, adds nothing.
     */
    public void addTask(String url, String name) {
        TaskManager taskManager = TaskManager.SingletonHolder.instance;
        String fileName = name + ".mp3";
        TaskManagerModel model = null;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
            String suffix = "_";
            try {
                // add underscores to the name until no such file exists
                File file;
                do {
                    file = new File(AppConfig.musicDirectory, fileName);
                    if (file.exists()) {
                        // Each pass adds the growing suffix to the current base name: song.mp3
                        // becomes song_.mp3, then song___.mp3, then song______.mp3, giving 1, 3
                        // and 6 underscores.
                        fileName = fileName.substring(0, fileName.lastIndexOf(".")) + suffix + ".mp3";
                        suffix = suffix + "_";
                    }
                } while (file.exists());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = AppConfig.musicDirectory + "/" + fileName;
            // The id is derived from url and path together, so this check only matches a row with
            // the same url and the same final path.
            int id = FileDownloadUtils.generateId(url, path);
            for (TaskManagerModel existing : taskList) {
                if (existing.getId() == id) {
                    return;
                }
            }
            TaskDao taskDao = taskManager.taskDao;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                int newId = FileDownloadUtils.generateId(url, path);
                TaskManagerModel newModel = new TaskManagerModel();
                newModel.setId(newId);
                newModel.setName(InitApplication.appContext.getString(R.string.tasks_manager_demo_name, newId));
                newModel.setName(InitApplication.appContext.getString(R.string.msg24));
                newModel.setUrl(url);
                newModel.setPath(path);
                // insert returns -1 on failure, such as a primary key that already exists; in that
                // case model stays null and taskList is unchanged.
                if (taskDao.database.insert("tasksmanger", null, newModel.toContentValues()) != -1L) {
                    model = newModel;
                }
            }
            if (model != null) {
                taskList.add(model);
            }
        }
    }

    /**
     * Both loads run TaskCallbackRunner on a new thread; onLoad appends the received rows to
     * items, while loadNext replaces them before calling the base loadNext.
     */
    public class TaskLoader extends BaseListFragment<TaskManagerModel>.Loader {
        @Override
        public void onLoad() {
            new Thread(new TaskCallbackRunner(TaskManagerFragment.this, new LoadCallback() {
                @Override
                public void onSuccess(List<TaskManagerModel> list) {
                    TaskManagerFragment.this.items.addAll(list);
                    TaskManagerFragment.this.adapter.notifyDataSetChanged();
                    TaskLoader.this.resetState();
                }

                @Override
                public void onFailure() {
                    TaskLoader.super.showError();
                }
            })).start();
        }

        @Override
        public void loadNext() {
            new Thread(new TaskCallbackRunner(TaskManagerFragment.this, new LoadCallback() {
                @Override
                public void onSuccess(List<TaskManagerModel> list) {
                    TaskManagerFragment.this.items.clear();
                    TaskManagerFragment.this.items.addAll(list);
                    TaskManagerFragment.this.adapter.notifyDataSetChanged();
                    TaskLoader.super.loadNext();
                }

                @Override
                public void onFailure() {
                    TaskLoader.super.showError();
                }
            })).start();
        }
    }

    /**
     * Result hook for TaskCallbackRunner: onSuccess receives the task list, and onFailure makes
     * the loader show its error state.
     */
    public interface LoadCallback {
        void onFailure();

        void onSuccess(List<TaskManagerModel> list);
    }

    /**
     * Implemented by the host activity, which is told when a task row is removed after its
     * download completes.
     */
    public interface TaskChangeListener {
        void onListChanged();
    }

    /**
     * One list row. bind records which task the row shows, so download callbacks for a recycled
     * row can be ignored.
     */
    public class TaskViewHolder extends TypedAdapter.TypedViewHolder {
        public final TaskManagerFragment fragment = TaskManagerFragment.this;
        /**
         * Field initializers run after the super constructor has stored the inflated view, so
         * itemView is already set here.
         */
        public final LinearLayout contentPanel = itemView.findViewById(R.id.content_panel);
        public TextView nameView = itemView.findViewById(R.id.task_name_tv);
        public TextView statusView = itemView.findViewById(R.id.task_status_tv);
        public ProgressBar progressBar = itemView.findViewById(R.id.task_pb);
        public Button actionButton = itemView.findViewById(R.id.task_action_btn);

        /**
         * Id of the task last bound; findHolder compares it against each callback's task id.
         */
        public int taskId;
        public int position;

        @Override
        public void bind(final Object item, final int position) {
            final TaskManagerModel task = (TaskManagerModel) item;
            this.taskId = task.getId();
            this.position = position;
            actionButton.setTag(this);

            nameView.setText(task.getName());

            // Re-tags the active task on every bind so callbacks reach whichever holder now shows
            // this task.
            TaskManager.SingletonHolder.instance.attachHolder(taskId, this);

            actionButton.setEnabled(true);

            // Status is checked only while the downloader service is connected; otherwise the row
            // shows a loading state.
            if (FileDownloader.getImpl().isServiceConnected()) {//根据状态展示按钮

                TaskManager taskManager = TaskManager.SingletonHolder.instance;
                int id = task.getId();
                String path = task.getPath();

                // A status of 0 with the file already at path (and isFilenameConverted true)
                // becomes -3, so the row is treated as finished and removed below.
                byte status = FileDownloader.getImpl().getStatus(id, path);
                // Early states show the pause button with whatever byte counts the downloader has
                // recorded.
                if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                    showActive(status, taskManager.getSoFarBytes(task.getId()), taskManager.getTotalBytes(task.getId()));

                } else if (!new File(task.getPath()).exists()
                        && !new File(FileDownloadUtils.getTempPath(task.getPath())).exists()) {
                    // file not exist, create task
                    showInactive(status, 0L, 0L);
                    // With neither the final file nor its temporary file on disk, a new task is
                    // built from the stored url and path with the app's user agent. It is recorded
                    // in activeTasks and tagged with this holder before start, so its first
                    // callbacks find the row.
                    BaseDownloadTask downloadTask = FileDownloader.getImpl().create(task.getUrl()).setPath(task.getPath()).setCallbackProgressTimes(100)
                            .addHeader("User-Agent", MainActivity.initData.getUserAgent())
                            .setListener(TaskManagerFragment.this.downloadListener);
                    TaskManager.SingletonHolder.instance.activeTasks.put(downloadTask.getId(), downloadTask);
                    TaskManager.SingletonHolder.instance.attachHolder(taskId, this);
                    downloadTask.start();
                    try {
                        // The downloader resolves the file name from the path; if the entry or
                        // name is missing, the catch keeps the stored name on screen.
                        String fileName = TaskManager.SingletonHolder.instance.activeTasks.get(task.getId()).getFilename();
                        nameView.setText(fileName);
                    } catch (Exception e) {
                    }
                } else if (status == FileDownloadStatus.completed) {
                    // the downloaded file is already there: drop the task
                    deleteTask(taskId);
                    if (TaskManagerFragment.this.listener != null) {
                        TaskManagerFragment.this.listener.onListChanged();
                    }
                } else if (status != FileDownloadStatus.progress) {
                    showInactive(status, taskManager.getSoFarBytes(task.getId()), taskManager.getTotalBytes(task.getId()));
                } else {
                    // An in-progress task keeps the pause button and its current percentage.
                    showActive(status, taskManager.getSoFarBytes(task.getId()), taskManager.getTotalBytes(task.getId()));
                }

            } else {
                // When the service is not connected, the button is disabled and loading restarts.
                statusView.setText(R.string.tasks_manager_demo_status_loading);
                actionButton.setEnabled(false);
                TaskManagerFragment.this.startLoading();
            }

            // The new listener gets this holder and the row's model, replacing the one set on the
            // previous bind.
            actionButton.setOnClickListener(new TaskActionClickListener(this, task));


        }

        public TaskViewHolder(ViewGroup parent) {
            // Inflates the row layout without attaching it; the parent only supplies layout
            // parameters.
            super(LayoutInflater.from(TaskManagerFragment.this.getActivity()).inflate(R.layout.item_tasks_manager, parent, false));
        }

        /**
         * Deletes the row by id, drops the id from activeTasks, reloads taskList from the database
         * and restarts loading; the downloaded file on disk is not touched.
         */
        public void deleteTask(int id) {
            TaskManager.SingletonHolder.instance.taskDao.database.delete("tasksmanger", "id=" + id, null);
            TaskManager.SingletonHolder.instance.activeTasks.remove(id);
            taskList = TaskManager.SingletonHolder.instance.taskDao.loadAll();
            TaskManagerFragment.this.startLoading();
        }

        public void showActive(int status, long sofar, long total) {
            progressBar.setMax(100);
            // The ratio is taken in float and scaled to a percentage: 512 of 2048 bytes gives 25.
            progressBar.setProgress((int) ((float) sofar / total * 100));
            switch (status) {
                case FileDownloadStatus.pending:
                    statusView.setText(R.string.tasks_manager_demo_status_pending);
                    break;

                case FileDownloadStatus.started:
                    statusView.setText(R.string.tasks_manager_demo_status_started);
                    break;

                case FileDownloadStatus.connected:
                    statusView.setText(R.string.tasks_manager_demo_status_connected);
                    break;

                case FileDownloadStatus.progress:
                    statusView.setText(R.string.tasks_manager_demo_status_progress);
                    break;
                default:
                    // A status outside the four listed cases is shown by its number through a
                    // format string.
                    statusView.setText(InitApplication.appContext.getString(R.string.tasks_manager_demo_status_downloading, status));
                    break;
            }

            actionButton.setText(R.string.pause);
        }

        public void showInactive(int status, long sofar, long total) {
            // Unless both counts are positive, the bar shows 0 of 1, which is empty, so no
            // division takes place.
            if (sofar > 0 && total > 0) {
                progressBar.setMax(100);
                progressBar.setProgress((int) ((float) sofar / total * 100));
            } else {
                progressBar.setMax(1);
                progressBar.setProgress(0);
            }
            switch (status) {
                default:
                    statusView.setText(R.string.tasks_manager_demo_status_not_downloaded);
                    break;
                case FileDownloadStatus.error:
                    statusView.setText(R.string.tasks_manager_demo_status_error);
                    break;
                case FileDownloadStatus.paused:
                    statusView.setText(R.string.tasks_manager_demo_status_paused);
                    break;
            }
            // An errored task offers delete; every other inactive state offers start.
            if (status == FileDownloadStatus.error) {
                actionButton.setText(R.string.delete);
            } else {
                actionButton.setText(R.string.start);
            }
        }

    }

}
