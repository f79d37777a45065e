// Stand-in for the media picker's cursor helper (vn.tungdx android media picker, served by no
// registry): the projection it queries and the content Uri of a MediaStore row.
package vn.tungdx.mediapicker.utils;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUtils {

    /** The projection of an unfiltered query: the row id alone. */
    public static final String[] ID_PROJECTION = {MediaStore.MediaColumns._ID};

    /** The image Uri of the cursor's current row, or null when it has no id column. */
    public static Uri getPhotoUri(Cursor cursor) {
        return uri(cursor, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The video Uri of the cursor's current row, or null when it has no id column. */
    public static Uri getVideoUri(Cursor cursor) {
        return uri(cursor, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private static Uri uri(Cursor cursor, Uri base) {
        int column = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
        if (column < 0) {
            return null;
        }
        return ContentUris.withAppendedId(base, cursor.getLong(column));
    }
}
