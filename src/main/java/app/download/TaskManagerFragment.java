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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.startup.ConfigHolder;
import app.startup.list.TypedAdapter;

import b.s.y;

import c.d.a.s;

import com.zenvetor.ten.mu.InitApplication;
import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.TaskManagerModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored download tasks, updates each row from download callbacks, and keeps a progress
 * notification while any task has status 3.
 */
public class TaskManagerFragment extends BaseListFragment<TaskManagerModel> {

    private static final int WRITE_NOTIFY_ID = 101;
    private static final String CHANNEL_ID = "com.download.fragment.FOREGROUND_NOTIFY_CHAN";
    public static List<TaskManagerModel> taskList = new ArrayList<>();
    public b.i.d.f_2 notificationBuilder;
    public NotificationManager notificationManager;
    public int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final List<TaskManagerModel> items2 = new ArrayList<>();
    public TaskChangeListener listener;
    public int downloadCount;

    public static void startForegroundTask(TaskManagerFragment fragment) {
        try {
            // Does nothing until the view has set up the builder; any exception is only logged.
            if (fragment.notificationBuilder != null) {
                SparseArray<c.d.a.a_2> taskSparseArray = TaskManager.SingletonHolder.instance.activeTasks;
                if (taskSparseArray != null && taskSparseArray.size() > 0) {
                    boolean has = false;
                    CharSequence title = "";
                    for (int i = 0; i < taskSparseArray.size(); i++) {//确认是否有要写入sd卡的任务
                        final c.d.a.a_2 task = taskSparseArray.get(taskSparseArray.keyAt(i));
                        // Only tasks with status 3 drive the notification; every other entry is
                        // skipped.
                        if (task.a() != 3) {
                            continue;
                        }
                        title = task.H();
                        float p = 0.0f;
                        try {
                            p = ((float) task.w()) / task.g();
                        } catch (Exception e) {
                        }
                        //刷新通知progress
                        fragment.notificationBuilder.q = 100;
                        // The fraction becomes a whole percentage: 30 of 120 bytes gives 0.25, so
                        // 25.
                        fragment.notificationBuilder.r = (int) (p * 100);
                        fragment.notificationBuilder.s = false;
                        has = true;
                        // Only the first matching task is shown, and its name becomes the
                        // notification title.
                        break;
                    }
                    if (has) {//有写入SD卡 刷新通知展示
                        // text longer than 5120 characters is cut off
                        fragment.notificationBuilder.e = title != null && title.length() > 5120
                                ? title.subSequence(0, 5120) : title;
                        fragment.notificationBuilder.l = 0;
                        fragment.notificationManager.notify(WRITE_NOTIFY_ID, fragment.notificationBuilder.a());
                        return;
                    }
                }
                // Reached when no task has status 3 or the active map is empty, so the progress
                // notification is removed.
                fragment.notificationManager.cancel(WRITE_NOTIFY_ID);//取消通知
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One instance per process holds the download listener, the active tasks keyed by id, and the
     * database access.
     */
    public static class TaskManager {
        public c.d.a.e_2 downloader;
        public SparseArray<c.d.a.a_2> activeTasks = new SparseArray<>();
        public TaskDao taskDao;


        private TaskManager() {
            taskDao = new TaskDao();
            // Replaces the static taskList with the stored rows the first time the singleton is
            // used.
            taskList = taskDao.loadAll();
        }

        public long getSoFarBytes(int taskId) {
            c.d.a.a_2.a_3 task = c.d.a.h.b_2.a.b(taskId);
            // Uses the in-memory task for this id when one is found, otherwise a second lookup by
            // the same id.
            return task == null ? c.d.a.o.b_2.a.a.e(taskId) : task.C().w();
        }

        public long getTotalBytes(int taskId) {
            c.d.a.a_2.a_3 task = c.d.a.h.b_2.a.b(taskId);
            return task == null ? c.d.a.o.b_2.a.a.b(taskId) : task.C().g();
        }

        public void connectService(final WeakReference<TaskManagerFragment> reference) {
            // Does nothing when s.d().c() is true.
            if (!s.d().c()) {
                if (!s.a_2.a.c()) {
                    c.d.a.o.b_2.a.a.a(y.o);
                }
                // The previous listener is unregistered first so only one is registered for the
                // event name.
                if (downloader != null) {
                    c.d.a.f_2.b_2.a.b("event.service.connect.changed", downloader);
                }
                // The fragment is passed only through a WeakReference, so the registration does
                // not hold it directly.
                WeakTaskListener classicsListener = new WeakTaskListener(this, reference);
                downloader = classicsListener;
                c.d.a.f_2.b_2.a.a("event.service.connect.changed", classicsListener);
            }
        }


        public void attachHolder(int taskId, TaskViewHolder holder) {
            c.d.a.a_2 downloadTask = activeTasks.get(taskId);
            // No-op when no active task has this id.
            if (downloadTask == null) return;
            downloadTask.a(holder);

        }

        /**
         * Holder class idiom: the instance is built on first access, and class initialisation
         * makes that thread-safe.
         */
        public static final class SingletonHolder {
            public static final TaskManager instance = new TaskManager();
        }
    }

    public static class TaskDao {
        public final SQLiteDatabase database;

        private TaskDao() {
            database = new TaskDatabaseHelper(InitApplication.appContext).getWritableDatabase();
        }

        /**
         * Rows come back in reverse of the order the query yields them; an empty table gives an
         * empty list.
         */
        public List<TaskManagerModel> loadAll() {
            Cursor cursor = database.rawQuery("SELECT * FROM tasksmanger", null);
            List<TaskManagerModel> list = new ArrayList<>();

            try {
                if (cursor.moveToLast()) {
                    do {
                        TaskManagerModel tasks = new TaskManagerModel();
                        tasks.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        tasks.setName(cursor.getString(cursor.getColumnIndex("name")));
                        tasks.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        tasks.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        list.add(tasks);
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

    public static class TaskDatabaseHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "tasksmanager.db";
        private static final int DB_VERSION = 2;

        public TaskDatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // IF NOT EXISTS keeps this harmless if the table is already there.
            database.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS tasksmanger")
                    .append(String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                            "id", "name", "url", "path"))
                    .toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the 1 to 2 upgrade is handled: all rows are deleted and the table is kept.
            if (oldVersion == 1 && newVersion == 2) {
                db.delete("tasksmanger", null, null);
            }
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        y.n = ConfigHolder.instance;
        preferences.getInt(AppConfig.listTypeKey, 1);

        a(true);
        downloadCount = 0;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Loaders fill items2 in place, so the adapter must hold this same list.
        dataSource.setItems(items2);
        adapter.a.a();
        WindowManager windowManager = (WindowManager) g().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float screenHeight = metrics.heightPixels;
        // Drag distance is scaled by the screen height in pixels.
        refreshLayout.setDragDistanceConverter(new TweenCurve(screenHeight));

        notificationManager = (NotificationManager) g().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; once created, the platform keeps a channel's
        // importance and sound when it is created again.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            final String chanelName = "Notification_Channel";
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID, chanelName, channelImportance);

            chan.enableLights(true);// 设置提示灯
            chan.setLightColor(Color.GREEN);// 设置提示灯颜色
            // No sound, so frequent progress updates stay silent.
            chan.setSound(null, null);// 设置提示音
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //在锁屏界面上显示此通知。
            notificationManager.createNotificationChannel(chan);
        }

        Intent intent = new Intent(k(), MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP brings an existing MainActivity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls.
        PendingIntent pendingIntent = PendingIntent.getActivity(k(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        b.i.d.f_2 builder = new b.i.d.f_2(k(), CHANNEL_ID);
        Notification notification = builder.N;
        notification.icon = R.mipmap.ic_app_notification;
        builder.f = pendingIntent;
        // Marks the notification ongoing so it cannot be swiped away while a write is in progress.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        builder.N.when = System.currentTimeMillis();
        // A non-null builder is what lets startForegroundTask post the notification.
        notificationBuilder = builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.z = "progress";
        }
        notificationBuilder.a();
        notificationBuilder.l = 0;

    }

    @Override
    public TypedAdapter createDataSource() {
        return new TaskAdapter(this);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(g());
    }

    @Override
    public BaseListFragment<TaskManagerModel>.Loader createLoader() {
        return new TaskLoader();
    }

    @Override
    public void a(Context context) {
        super.a(context);
        try {
            // The host becomes the listener only if it implements TaskChangeListener; otherwise
            // the cast fails, listener stays null, and later calls check for null.
            listener = (TaskManagerFragment.TaskChangeListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void x() {
        super.x();
    }

    public c.d.a.i downloadListener = new c.d.a.n() {
        @Override
        public void b(c.d.a.a_2 task, int soFarBytes, int totalBytes) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showActive(1, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_pending);
        }

        // the holder bound to this task, or null when it now shows another task
        public final TaskManagerFragment.TaskViewHolder findHolder(c.d.a.a_2 task) {
            TaskManagerFragment.TaskViewHolder holder = (TaskManagerFragment.TaskViewHolder) task.d();
            // Holders are recycled, so the holder reached through the task may already be bound to
            // another id; callbacks are then ignored.
            if (holder.taskId != task.L()) {
                return null;
            }
            return holder;
        }

        @Override
        public void b(c.d.a.a_2 task) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.statusView.setText(R.string.tasks_manager_demo_status_started);
        }

        @Override
        public void a(c.d.a.a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showActive(2, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_connected);
        }

        @Override
        public void c(c.d.a.a_2 task, int soFarBytes, int totalBytes) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showActive(3, soFarBytes, totalBytes);
            // Each progress callback refreshes the notification.
            startForegroundTask(TaskManagerFragment.this);
        }


        @Override
        public void a(c.d.a.a_2 task, int soFarBytes, int totalBytes) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showInactive(-2, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_paused);
            // Leaving the active map means a paused task no longer drives the notification.
            TaskManager.SingletonHolder.instance.activeTasks.remove(task.L());
        }

        @Override
        public void a(c.d.a.a_2 task, Throwable e) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }
            holder.showInactive(-1, task.w(), task.g());
            // A failed task also leaves the active map; the row keeps its last byte counts.
            TaskManager.SingletonHolder.instance.activeTasks.remove(task.L());
        }

        @Override
        public void a(c.d.a.a_2 task) {
            TaskManagerFragment.TaskViewHolder holder = findHolder(task);
            if (holder == null) {
                return;
            }

            String fileName = task.H();
            // Any failure while adding the file to MediaStore is only logged; the task is removed
            // below either way.
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                String title = "";
                try {//防异常
                    // Strips the extension, so song.mp3 gives the title song; a name without a dot
                    // throws here and the title stays empty.
                    title = fileName.substring(0, fileName.lastIndexOf("."));
                } catch (Exception ignored) {
                }
                values.put(MediaStore.MediaColumns.TITLE, title);

                File file = new File(AppConfig.musicDirectory, fileName);
                Uri uri = Uri.parse(file.getAbsolutePath());

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(TaskManagerFragment.this.k(), uri);
                //获得媒体时间，用毫秒表示，注意：是毫秒！！！
                int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                values.put(MediaStore.Audio.AudioColumns.DURATION, duration);

                values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());

                ContentResolver contentResolver = TaskManagerFragment.this.g().getContentResolver();
                contentResolver.update(contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values), values, null, null);
                contentResolver.notifyChange(Uri.parse("content://media"), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Deletes the database row and reloads the list, so a finished download leaves the
            // task list.
            holder.deleteTask(task.L());
            TaskManager.SingletonHolder.instance.activeTasks.remove(task.L());
            if (listener != null) {
                listener.onListChanged();
            }
            // Runs after the task leaves the map, so the notification is cancelled when no other
            // task has status 3.
            startForegroundTask(TaskManagerFragment.this);
            if (TaskManagerFragment.this.k() != null) {
                Toast.makeText(TaskManagerFragment.this.k(), R.string.msg23, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Only records the task; its download starts when the row is bound.
     */
    public void addTask(String url, String name) {
        TaskManager taskManager = TaskManager.SingletonHolder.instance;
        String fileName = name + ".mp3";
        TaskManagerModel model = null;
        // fileName always ends in .mp3, so only an empty url stops the call here.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
            String suffix = "_";
            try {
                // add underscores to the name until no such file exists
                File file;
                // Each clash appends the grown suffix to the already-changed name, so a.mp3 is
                // followed by a_.mp3, then a___.mp3, then a______.mp3 (1, 3, 6 underscores).
                do {
                    file = new File(AppConfig.musicDirectory, fileName);
                    if (file.exists()) {
                        fileName = fileName.substring(0, fileName.lastIndexOf(".")) + suffix + ".mp3";
                        suffix = suffix + "_";
                    }
                } while (file.exists());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = AppConfig.musicDirectory + "/" + fileName;
            // A task whose id is already in taskList ends the call without touching the database.
            int id = c.d.a.o0.j.c(url, path);
            for (TaskManagerModel existing : taskList) {
                if (existing.getId() == id) {
                    return;
                }
            }
            TaskDao taskDao = taskManager.taskDao;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                int newId = c.d.a.o0.j.c(url, path);
                TaskManagerModel newModel = new TaskManagerModel();
                newModel.setId(newId);
                newModel.setName(InitApplication.appContext.getString(R.string.tasks_manager_demo_name, newId));
                newModel.setName(InitApplication.appContext.getString(R.string.msg24));
                newModel.setUrl(url);
                newModel.setPath(path);
                // insert returns -1 on failure; the model is then not added, so taskList keeps
                // matching the table.
                if (taskDao.database.insert("tasksmanger", null, newModel.toContentValues()) != -1L) {
                    model = newModel;
                }
            }
            if (model != null) {
                taskList.add(model);
            }
        }
    }

    public class TaskLoader extends BaseListFragment<TaskManagerModel>.Loader {
        @Override
        public void onLoad() {
            TaskManagerFragment fragment = TaskManagerFragment.this;
            new Thread(new TaskCallbackRunner(fragment, new LoadCallback() {
                @Override
                public void onSuccess(List<TaskManagerModel> list) {
                    // Appends without clearing, unlike loadNext, which replaces the list.
                    TaskManagerFragment.this.items2.addAll(list);
                    TaskManagerFragment.this.adapter.a.a();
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
            TaskManagerFragment fragment = TaskManagerFragment.this;
            new Thread(new TaskCallbackRunner(fragment, new LoadCallback() {
                @Override
                public void onSuccess(List<TaskManagerModel> list) {
                    // Cleared first so a reload replaces rows instead of duplicating them.
                    TaskManagerFragment.this.items2.clear();
                    TaskManagerFragment.this.items2.addAll(list);
                    TaskManagerFragment.this.adapter.a.a();
                    TaskLoader.super.loadNext();
                }

                @Override
                public void onFailure() {
                    TaskLoader.super.showError();
                }
            })).start();
        }
    }

    public interface LoadCallback {
        void onFailure();

        void onSuccess(List<TaskManagerModel> list);
    }

    public interface TaskChangeListener {
        void onListChanged();
    }

    public class TaskViewHolder extends TypedAdapter.TypedViewHolder {
        public final LinearLayout contentPanel = a.findViewById(R.id.content_panel);
        public TextView nameView = a.findViewById(R.id.task_name_tv);
        public TextView statusView = a.findViewById(R.id.task_status_tv);
        public ProgressBar progressBar = a.findViewById(R.id.task_pb);
        public Button actionButton = a.findViewById(R.id.task_action_btn);

        public int taskId;
        public int position;

        @Override
        public void bind(final Object item, final int position) {
            final TaskManagerModel task = (TaskManagerModel) item;
            this.taskId = task.getId();
            this.position = position;
            actionButton.setTag(this);

            nameView.setText(task.getName());

            // Attached before the status checks so callbacks for an already running task reach
            // this row.
            TaskManager.SingletonHolder.instance.attachHolder(taskId, this);

            actionButton.setEnabled(true);

            if (s.d().c()) {//根据状态展示按钮

                TaskManager taskManager = TaskManager.SingletonHolder.instance;
                int id = task.getId();
                String path = task.getPath();

                c.d.a.a_2.a_3 runningTask = c.d.a.h.b_2.a.b(id);
                byte status = runningTask == null ? c.d.a.o.b_2.a.a.a(id) : runningTask.C().a();
                // A status of 0 with the file already at path (and the cached j.d check true)
                // becomes -3, so the row is treated as finished and removed below.
                if (path != null && status == 0) {
                    Context context = y.o;
                    // Computed once and cached in a static field for later binds.
                    if (c.d.a.o0.j.d == null) {
                        c.d.a.o0.j.d = c.d.a.o0.j.a(context).exists();
                    }
                    if (c.d.a.o0.j.d && new File(path).exists()) {
                        status = -3;
                    }
                }
                // Statuses 1, 6 and 2 show as active with the labels from showActive.
                if (status == 1 || status == 6 || status == 2) {
                    showActive(status, taskManager.getSoFarBytes(task.getId()), taskManager.getTotalBytes(task.getId()));

                } else if (!new File(task.getPath()).exists()
                        && !new File(c.d.a.o0.j.e(task.getPath())).exists()) {
                    // file not exist, create task
                    showInactive(status, 0L, 0L);
                    c.d.a.a_2 downloadTask = new c.d.a.c_2(task.getUrl()).setPath(task.getPath()).b(100)
                            .addHeader("User-Agent", MainActivity.userAgentProvider.getUserAgent())
                            .a(TaskManagerFragment.this.downloadListener);
                    TaskManager.SingletonHolder.instance.activeTasks.put(downloadTask.L(), downloadTask);
                    // The attach at the top of bind did nothing when no active task existed yet,
                    // so it is repeated now that one is in the map.
                    TaskManager.SingletonHolder.instance.attachHolder(taskId, this);
                    downloadTask.start();
                    try {
                        // Throws when no active task is stored under the model id; the exception
                        // is swallowed and the stored name stays shown.
                        String fileName = TaskManager.SingletonHolder.instance.activeTasks.get(task.getId()).H();
                        nameView.setText(fileName);
                    } catch (Exception e) {
                    }
                } else if (status == -3) {
                    // the downloaded file is already there: drop the task
                    deleteTask(taskId);
                    if (TaskManagerFragment.this.listener != null) {
                        TaskManagerFragment.this.listener.onListChanged();
                    }
                } else if (status != 3) {
                    showInactive(status, taskManager.getSoFarBytes(task.getId()), taskManager.getTotalBytes(task.getId()));
                } else {
                    showActive(status, taskManager.getSoFarBytes(task.getId()), taskManager.getTotalBytes(task.getId()));
                }

            } else {
                // When s.d().c() is false, the button is disabled and loading restarts.
                statusView.setText(R.string.tasks_manager_demo_status_loading);
                actionButton.setEnabled(false);
                TaskManagerFragment.this.startLoading();
            }

            actionButton.setOnClickListener(new TaskActionClickListener(this, task));


        }

        public TaskViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            super(LayoutInflater.from(TaskManagerFragment.this.g()).inflate(R.layout.item_tasks_manager, parent, false));
        }

        /**
         * Removes the row from the table and the active map, reloads the static list, then reloads
         * the screen.
         */
        public void deleteTask(int id) {
            TaskManager.SingletonHolder.instance.taskDao.database.delete("tasksmanger", "id=" + id, null);
            TaskManager.SingletonHolder.instance.activeTasks.remove(id);
            taskList = TaskManager.SingletonHolder.instance.taskDao.loadAll();
            TaskManagerFragment.this.startLoading();
        }

        public void showActive(int status, long sofar, long total) {
            progressBar.setMax(100);
            // Progress is a percentage: 512 of 2048 bytes gives 25.
            progressBar.setProgress((int) ((float) sofar / total * 100));
            switch (status) {
                case 1:
                    statusView.setText(R.string.tasks_manager_demo_status_pending);
                    break;

                case 6:
                    statusView.setText(R.string.tasks_manager_demo_status_started);
                    break;

                case 2:
                    statusView.setText(R.string.tasks_manager_demo_status_connected);
                    break;

                case 3:
                    statusView.setText(R.string.tasks_manager_demo_status_progress);
                    break;
                default:
                    statusView.setText(InitApplication.appContext.getString(R.string.tasks_manager_demo_status_downloading, status));
                    break;
            }

            actionButton.setText(R.string.pause);
        }

        public void showInactive(int status, long sofar, long total) {
            // With either count not positive, the bar shows empty against a max of 1.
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
                case -1:
                    statusView.setText(R.string.tasks_manager_demo_status_error);
                    break;
                case -2:
                    statusView.setText(R.string.tasks_manager_demo_status_paused);
                    break;
            }
            // A failed task offers delete; every other inactive state offers start.
            if (status == -1) {
                actionButton.setText(R.string.delete);
            } else {
                actionButton.setText(R.string.start);
            }
        }

    }

}
