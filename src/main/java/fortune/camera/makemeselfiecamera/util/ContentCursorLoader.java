package fortune.camera.makemeselfiecamera.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * The picker grid's loader: queries a content Uri off the main thread and hands the cursor to the
 * fragment's LoaderCallbacks.
 */
public class ContentCursorLoader extends CursorLoader {

    public ContentCursorLoader(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
