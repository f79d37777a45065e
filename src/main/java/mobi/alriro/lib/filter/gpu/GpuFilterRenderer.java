/*
 * Runs a GPU filter, or a group of filters, over a bitmap offscreen and returns the rendered
 * bitmap. applyFilterInternal sets the rotation of each bitmap-backed filter, draws the source
 * through a GpuRenderer into a PixelBuffer of the same size and reads the result back. It then
 * frees the image, the buffer and, when asked, the filter. Input that cannot be rendered comes
 * back unchanged.
 */
package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import mobi.alriro.lib.filter.gpu.render.GpuRenderer;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;
import mobi.alriro.lib.filter.gpu.base.GpuFilterGroup;
import mobi.alriro.lib.filter.gpu.util.Rotation;

public class GpuFilterRenderer {
    /**
     * A null filter, a null source or a recycled source returns src as is; otherwise the filter is
     * destroyed after this single render.
     */
    public static Bitmap applyFilter(Bitmap src, BaseFilter filter){
        if(filter == null) return src;
        if(src != null){
            if(src.isRecycled()){
                return src;
            }
        } else {
            return src;
        }

        return applyFilterInternal(src, filter, true);
    }

    public static void recycleBitmaps(BaseFilter filter){
        if(filter instanceof GpuFilterGroup){
            GpuFilterGroup group = (GpuFilterGroup) filter;
            List<BaseFilter> filters = group.getFilters();

            // The loop stops at the first bitmap filter whose bitmap is null or already recycled,
            // so later filters in the group keep their bitmaps.
            for(BaseFilter filt : filters){
                if(filt instanceof GpuBitmapFilter){
                    Bitmap bitmap = ((GpuBitmapFilter)filt).getBitmap();
                    if(bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    } else {
                        break;
                    }
                }
            }
        } else if(filter instanceof GpuBitmapFilter) {
            Bitmap bitmap = ((GpuBitmapFilter)filter).getBitmap();
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    public static Bitmap applyFilterInternal(Bitmap src, BaseFilter filter, boolean release){
        if(filter == null) return src;
        if(src != null){
            if(src.isRecycled()){
                return src;
            }
        } else {
            return src;
        }

        GpuRenderer renderer = null;
        PixelBuffer buffer = null;
        Bitmap result = null;
        try {
            // Bitmap filters, including those inside a group, get the same rotation arguments the
            // renderer receives below.
            prepareFilter(filter);
            if(filter instanceof GpuFilterGroup){
                GpuFilterGroup g = (GpuFilterGroup) filter;
                List<BaseFilter> filters = g.getFilters();
                for(int i=0; i<filters.size(); i++){
                    prepareFilter(filters.get(i));
                }
            }

            renderer = new GpuRenderer(filter);
            renderer.setImageBitmap(src, false);
            renderer.setRotation(Rotation.NORMAL, false, true);

            buffer = new PixelBuffer(src.getWidth(), src.getHeight());
            buffer.setRenderer(renderer);

            // The rendered pixels come back here; the renderer's image and the buffer are freed
            // right after.
            result = buffer.getBitmap();
            renderer.deleteImage();
            buffer.destroy();

            if(release){
                filter.destroy();
            }

            return result;
        } catch (Throwable e) {
            if(release){
                filter.destroy();
            }

            if(renderer != null){
                renderer.deleteImage();
            }

            if(buffer != null){
                buffer.destroy();
            }

            if(result != null){
                return result;
            }
        }

        return src;
    }

    public static void prepareFilter(BaseFilter filt){
        if(filt instanceof GpuBitmapFilter){
            GpuBitmapFilter bf = (GpuBitmapFilter) filt;
            bf.setRotation(Rotation.NORMAL, false, true);
        }
    }

}
