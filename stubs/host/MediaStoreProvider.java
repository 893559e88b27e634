/*
 * Stand-in for the device's MediaStore (Robolectric has none): a ContentProvider for authority
 * media over SQLite that inserts, queries, updates and deletes the audio rows the app makes, under
 * content://media/external/audio/media and content://media/external/audio/media/<id>.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    public static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static final int AUDIO = 1;
    public static final int AUDIO_ID = 2;

    static {
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
    }

    public SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // With a null name, SQLiteOpenHelper keeps the table in memory, so rows last only as long
        // as this provider instance, whereas the device's MediaStore keeps them on disk.
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                        + "_display_name TEXT, mime_type TEXT, title TEXT, artist TEXT, "
                        + "album_id INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, date_added INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The selection for the uri: the caller's, narrowed to one row for an item uri by _id=?. */
    public static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return selection;
            case AUDIO_ID:
                return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /** The arguments for where's selection: an item uri's id first, then the caller's. */
    public static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != AUDIO_ID) {
            return selectionArgs;
        }
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database.query("audio", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        // The rows are read now, as the MediaStore hands them over from its own process.
        cursor.getCount();
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = database.insert("audio", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.update("audio", values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database.delete("audio", where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == AUDIO_ID ? "vnd.android.cursor.item/audio" : "vnd.android.cursor.dir/audio";
    }
}
