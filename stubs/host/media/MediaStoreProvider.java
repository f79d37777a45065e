package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's media database (the provider behind MediaStore's "media" authority),
 * which a run on the host under Robolectric does not have. It answers the image queries on
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI and on its item Uris (.../media/&lt;_id&gt;) from the
 * image files under the external storage folder, hidden folders left out, as the device's scanner
 * would have listed them: _id (kept for a path), _data (the absolute path), _size (bytes) and
 * date_added (the file's modification time in seconds). The caller's projection, selection with its
 * arguments, and order run as SQL over those rows. An item Uri opens its file for reading; an insert of a
 * saved file's _data gives that file's item Uri.
 * Tests register it: Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "images";

    private SQLiteDatabase database;
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY, "
                + MediaStore.Images.Media.DATA + " TEXT, " + MediaStore.Images.Media.SIZE + " INTEGER, "
                + MediaStore.Images.Media.DATE_ADDED + " INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        if (!isImages(uri)) {
            return null;
        }
        database.delete(TABLE, null, null);
        scan(Environment.getExternalStorageDirectory());
        if (isItem(uri)) {
            selection = DatabaseUtils.concatenateWhere(selection, MediaStore.Images.Media._ID + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{String.valueOf(ContentUris.parseId(uri))});
        }
        Cursor cursor = database.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Read the rows now: the next query, perhaps from another thread, empties the table to scan anew.
        cursor.getCount();
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = isItem(uri) ? query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null) : null;
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Adds a row for each image file under the folder, its subfolders included. */
    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.Images.Media._ID, idOf(file));
                row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                row.put(MediaStore.Images.Media.SIZE, file.length());
                row.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
                database.insert(TABLE, null, row);
            }
        }
    }

    /** The _id a path keeps for the provider's life. */
    private long idOf(File file) {
        Long id = ids.get(file.getAbsolutePath());
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(file.getAbsolutePath(), id);
        }
        return id;
    }

    private static boolean isImages(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 3 && segments.subList(0, 3).equals(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPathSegments());
    }

    private static boolean isItem(Uri uri) {
        return isImages(uri) && uri.getPathSegments().size() == 4;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Registers a saved file by its _data path; the row itself comes from the file at the next query. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        if (!isImages(uri) || path == null) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(new File(path)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
