/*
 * Lists MP3 tracks from the device media store, newest first, and binds each one to a colored card
 * showing its title, duration, album art and click actions. Loading goes through DownloadedLoader,
 * which starts a DownloadedLoadTask on a new thread and gets results back through LoadCallback.
 * The callbacks copy the items into downloadedItems, the same list handed to the data source in
 * onViewCreated, and then refresh the adapter. loadDownloadedSongs fills loadedItems from a media
 * store query, and static helpers load album art, find or register a file's media store row, and
 * delete tracks together with their files.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.startup.list.TypedAdapter;

import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.DownloadedModel;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseListFragment<DownloadedModel> {
    public int loadState;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Backing list for the data source. The loader callbacks either append to it (onLoad) or
     * replace its contents (loadNext), so the same instance stays attached and only its contents
     * change.
     */
    public final List<DownloadedModel> downloadedItems = new ArrayList<>();

    /**
     * Filled by loadDownloadedSongs, which clears it first, so after each call it holds only the
     * latest query's results.
     */
    public List<DownloadedModel> loadedItems = new ArrayList<>();

    /**
     * Opens the media store album-art entry for albumId read-only and decodes it with default
     * options. Any Exception or Error, including a missing art entry, a decode failure or a null
     * albumId failing to unbox, leaves the result null, and callers treat null as a signal to show
     * the placeholder icon.
     */
    public static Bitmap loadAlbumArt(DownloadedFragment fragment, Context context, Long albumId) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            Uri imageFileUri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"), albumId);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(
                    imageFileUri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                pfd.close();
            }
        } catch (Error ee) {
        } catch (Exception e) {
        }

        return bm;
    }

    /**
     * Looks up the audio row whose DATA column equals the file's absolute path and returns a
     * content URI built from its _id; for example, id 42 gives EXTERNAL_CONTENT_URI followed by
     * /42. If there is no match and the file exists on disk, it inserts a row holding only the
     * path and returns the URI the resolver gives back. If there is no match and no file, it
     * returns null.
     */
    public static Uri findOrInsertMediaUri(DownloadedFragment fragment, Context context, File file) {
        Uri uri = null;
        Cursor cursor = null;
        String filePath = file.getAbsolutePath();

        ContentResolver cr = context.getContentResolver();
        String selection = MediaStore.Audio.Media.DATA +"=? ";
        String[] selectionArgs = {filePath};
        cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, selection, selectionArgs, null );
        if (cursor != null && cursor.moveToFirst()) {
            int audioId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + audioId);
        } else if (file.exists()) {
            ContentValues value = new ContentValues();
            value.put(MediaStore.Audio.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, value);
        }
        // Closes the cursor on the paths that did not already close it: no row found, or the
        // insert branch.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt(AppConfig.listTypeKey, 1);

        // Keeps this fragment instance, and with it downloadedItems and loadedItems, across
        // configuration changes.
        setRetainInstance(true);

        loadState = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reattaches the retained list, so items already loaded into it show again when the view
        // is recreated.
        dataSource.setItems(downloadedItems);
        adapter.notifyDataSetChanged();

        WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // The full screen height in pixels is passed to TweenCurve, which refreshLayout uses to
        // convert pull-to-refresh drag distance.
        float height = metrics.heightPixels;

        refreshLayout.setDragDistanceConverter(new TweenCurve(height));
    }

    public static void deleteTracks(Context context, long[] trackIds) {
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Audio.Media._ID + " IN (");
        String[] projection = new String[] {
                MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID
        };
        for (int i = 0; i < trackIds.length; i++) {
            where.append(trackIds[i]);
            if (i < trackIds.length - 1) {
                where.append(",");
            }
        }
        where.append(")");
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                where.toString(), null, null);
        if (c != null) {

            // step 1: remove selected tracks from the media store
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where.toString(), null);

            // step 2: remove files from card
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Column 1 is DATA in the projection above, which holds the file path.
                String name = c.getString(1);
                File f = new File(name);
                try { // File.delete can throw a security exception
                    // Both a failed delete, which is logged, and a SecurityException advance the
                    // cursor, so the loop always reaches the end.
                    if (!f.delete()) {
                        Log.e("MusicUtils", "Failed to delete file " + name);
                    }
                    c.moveToNext();
                } catch (SecurityException ex) {
                    c.moveToNext();
                }
            }
            c.close();
        }

        context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
    }

    @Override
    public TypedAdapter createDataSource() {
        return new DownloadedAdapter(this);
    }

    @Override
    public Loader createLoader() {
        return new DownloadedLoader(null);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Queries every audio row in the media store, ordered by DATE_ADDED descending, and keeps only
     * paths with an mp3 extension. The query runs synchronously on the calling thread.
     */
    public void loadDownloadedSongs() {
        String[] projection = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };

        final Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                null, null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");

        loadedItems.clear();

        while (cursor.moveToNext()) {
            DownloadedModel downloadedItem = new DownloadedModel();
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            File file = new File(filePath);

            // Takes the text after the last dot. The comparison is case-sensitive, so song.MP3
            // gives "MP3" and is skipped. A path with no dot yields the whole path, which is also
            // skipped.
            int extensionIndex = filePath.lastIndexOf(".");
            String ext = filePath.substring(extensionIndex + 1, filePath.length());

            if (!"mp3".equals(ext)) continue;

            String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            // A TITLE equal to the empty string falls back to DISPLAY_NAME; a null TITLE is kept
            // as is, because only the empty string is compared.
            if ("".equals(fileName)) fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            downloadedItem.setFileName(fileName);
            downloadedItem.setFilePath(filePath);
            downloadedItem.setFile(file);
            downloadedItem.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
            downloadedItem.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            // DURATION is in milliseconds, which bind later divides by 1000.
            downloadedItem.setDuraion(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));

            loadedItems.add(downloadedItem);
        }

        cursor.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Declared as an inner class so each holder can reach the fragment's activity and context. The
     * constructor inflates download_element and caches its views, and bind fills those views for
     * one item.
     */
    public class DownloadedViewHolder extends TypedAdapter.TypedViewHolder {
        public final DownloadedFragment fragment = DownloadedFragment.this;
        public final TextView titleView;
        public final TextView durationView;
        public final ImageView iconView;
        public final RelativeLayout contentPanel;
        public final AppCompatImageButton deleteButton;

        @Override
        public void bind(Object o, final int position) {
            final DownloadedModel item = (DownloadedModel) o;
            String[] cardBackColor = new String[] {
                    "#FFC47B3F", "#FF940044", "#FF5B83ED",
                    "#FF234458", "#FF700957", "#FF1B6070"
            };

            // position % 6 cycles through the six colors; for example, position 7 gets the second
            // color.
            contentPanel.setBackgroundColor(Color.parseColor(cardBackColor[position % 6]));

            titleView.setText(item.getFileName());

            // music duration
            long sec = item.getDuraion() / 1000;
            // Splits the total seconds: 3,725,000 ms gives sec 3725, so hr is 1, leaving 125 s,
            // which gives min 2 and sec 5.
            long hr = sec / 3600;
            sec %= 3600;
            long min = sec / 60;
            sec %= 60;
            // Positional indexes let the same arguments drop the hour when it is 0, so 3725 s
            // shows as 1:02:05 and 125 s shows as 2:05.
            String timeFormat = (hr == 0 ? "%2$d:%3$02d" : "%1$d:%2$02d:%3$02d");
            durationView.setText(String.format(timeFormat, hr, min, sec));

            // Album art is decoded synchronously on every bind; a null result falls back to the
            // bundled icon.
            Bitmap albumArt = loadAlbumArt(DownloadedFragment.this, getContext(), item.getAlbumId());
            if (albumArt != null) {
                iconView.setImageBitmap(albumArt);
            } else {
                iconView.setImageResource(R.drawable.music_icon_au);
            }

            // Both listeners are recreated on every bind, so a recycled holder always acts on the
            // item it currently shows.
            itemView.setOnClickListener(new OpenFileClickListener(this, item));
            deleteButton.setOnClickListener(new FileInfoClickListener(this, item));
        }

        public DownloadedViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(DownloadedFragment.this.getActivity())
                    .inflate(R.layout.download_element, parent, false));
            titleView = itemView.findViewById(R.id.firstLine);
            durationView = itemView.findViewById(R.id.secondLine); //duration
            iconView = itemView.findViewById(R.id.icon);
            contentPanel = itemView.findViewById(R.id.content_panel);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Both methods start a DownloadedLoadTask on a new thread for each call and differ only in how
     * they apply the result. onLoad appends the items and calls resetState, while loadNext
     * replaces the list contents and then runs the base class's loadNext.
     */
    public class DownloadedLoader extends Loader {
        @Override
        public void onLoad() {
            LoadCallback loadCallback = new LoadCallback() {
                @Override
                public void onLoaded(List<DownloadedModel> items) {
                    downloadedItems.addAll(items);
                    adapter.notifyDataSetChanged();

                    DownloadedLoader.this.resetState();
                }

                @Override
                public void onError() {
                    DownloadedLoader.this.showError();
                }
            };

            new Thread(new DownloadedLoadTask(DownloadedFragment.this, loadCallback)).start();
        }

        @Override
        public void loadNext() {
            final LoadCallback loadCallback = new LoadCallback() {
                @Override
                public void onLoaded(List<DownloadedModel> items) {
                    downloadedItems.clear();
                    downloadedItems.addAll(items);
                    adapter.notifyDataSetChanged();

                    // DownloadedLoader.super refers to the base Loader's loadNext rather than this
                    // override, so calling it does not start another task.
                    DownloadedLoader.super.loadNext();
                }

                @Override
                public void onError() {
                    DownloadedLoader.super.showError();
                }
            };

            new Thread(new DownloadedLoadTask(DownloadedFragment.this, loadCallback)).start();
        }

        public DownloadedLoader(DownloadedAdapter adapter) {
            super();
        }
    }

    /**
     * Result channel from DownloadedLoadTask: onLoaded receives the loaded items, and onError is
     * called when loading fails.
     */
    public interface LoadCallback {
        void onLoaded(List<DownloadedModel> items);
        void onError();
    }
}
