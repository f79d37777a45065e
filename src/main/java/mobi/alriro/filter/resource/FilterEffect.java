package mobi.alriro.filter.resource;

import android.graphics.Bitmap;

import mobi.alriro.lib.filter.callback.FilterCallback;
import mobi.alriro.lib.filter.gpu.FilterCreator;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.filter.gpu.GpuFilterTask;
import mobi.alriro.lib.resource.BitmapListener;
import mobi.alriro.lib.resource.BitmapSource;

/**
 * One entry of the collage filter bar: a filter type and its thumbnail, the bar's shared source
 * picture run through the filter.
 */
public class FilterEffect extends BitmapSource {
    private FilterType filterType;
    private Bitmap sourceBitmap;
    private Bitmap thumbnail;

    public FilterEffect() {
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /** The picture thumbnails are made from; it belongs to the bar, which recycles it. */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap != this.sourceBitmap) {
            release();
        }
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * Hands the listener the thumbnail, filtering the source picture first if it has not been,
     * from the calling (Looper) thread.
     */
    @Override
    public void setBitmapListener(final BitmapListener listener) {
        if (thumbnail != null && !thumbnail.isRecycled()) {
            listener.onBitmapReady(thumbnail);
            return;
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        GpuFilterTask.process(sourceBitmap, FilterCreator.createFilter(context, filterType), new FilterCallback() {
            @Override
            public void onFiltered(Bitmap bitmap) {
                thumbnail = bitmap;
                listener.onBitmapReady(bitmap);
            }
        });
    }

    /** Recycles the thumbnail. */
    public void release() {
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
        thumbnail = null;
    }
}
