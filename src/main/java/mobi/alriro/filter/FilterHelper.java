package mobi.alriro.filter;

import android.content.Context;
import android.graphics.Bitmap;

import mobi.alriro.lib.filter.callback.FilterCallback;
import mobi.alriro.lib.filter.gpu.FilterCreator;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.filter.gpu.GpuFilterTask;

/**
 * Filters a picture by filter type in the background; the callback runs on the calling thread,
 * which must have a Looper.
 */
public class FilterHelper {

    public static void applyFilter(Context context, Bitmap bitmap, FilterType type, FilterCallback callback) {
        GpuFilterTask.process(bitmap, FilterCreator.createFilter(context, type), callback);
    }
}
