/*
 * Applies a GPU filter on a new background thread and delivers the result through a callback on
 * the thread that created the task, and also on the worker thread when the callback is a preview
 * listener. process sets the source, filter and callback and then starts the work; setup must come
 * before start.
 */
package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;

import mobi.alriro.lib.filter.callback.FilterCallback;
import mobi.alriro.lib.filter.callback.FilterPreviewListener;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

public class GpuFilterTask {
    private Bitmap sourceBitmap;
    private BaseFilter gpuFilter;
    private FilterCallback callback;
    /**
     * Bound to the constructing thread's Looper, so the task must be built on a thread that has
     * one, such as the UI thread.
     */
    private final Handler handler = new Handler();

    public static void process(Bitmap src, BaseFilter filter, FilterCallback callback){
        GpuFilterTask task = new GpuFilterTask();
        task.setup(src, filter, callback);
        task.start();
    }

    public void start(){
        new Thread(new ApplyRunnable()).start();
    }

    class ApplyRunnable implements Runnable {
        @Override
        public void run() {
            final Bitmap result = GpuFilterRenderer.applyFilter(sourceBitmap, gpuFilter);
            if(callback instanceof FilterPreviewListener){
                FilterPreviewListener listener = (FilterPreviewListener) callback;
                listener.onFilteredInBackground(result);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        // Drops the source reference once the result is handed over.
                        sourceBitmap = null;
                        callback.onFiltered(result);
                    }
                }
            });
        }
    }

    public void setup(Bitmap src, BaseFilter filter, FilterCallback callback) {
        sourceBitmap = src;
        gpuFilter = filter;
        this.callback = callback;
    }
}
