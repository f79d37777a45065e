/*
 * Holds one filter choice: its icon asset path, GPU filter type, category and flags, plus the
 * context used to read the icon. loadBitmap reads a path from assets, and a null path gives a
 * blank 10×10 ARGB_8888 bitmap instead.
 */
package fortune.camera.makemeselfiecamera.resource;

import android.content.Context;
import android.graphics.Bitmap;

import fortune.camera.makemeselfiecamera.util.FilterUtil;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.filter.gpu.FilterType;

public class FilterItem  {

    private String path;
    private FilterType filterType;
    private boolean active;
    private Context context;
    private FilterUtil.AgeGroup category;
    private boolean enabled;

    public FilterItem (Context context,String path, FilterUtil.AgeGroup category, FilterType filterType, boolean active, boolean enabled) {
        this.enabled=enabled;
        this.path = path;
        this.category = category;
        this.filterType = filterType;
        this.active = active;
        this.context = context;
    }

    /**
     * The path parameter hides the field, so the icon read is whatever the caller passes, not
     * getPath() unless the caller passes it.
     */
    public Bitmap loadBitmap(String path){
        return (path!=null?BitmapUtils.getImageFromAssets(context, path): Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
    }
    public FilterType getFilterType() {
        return filterType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public FilterUtil.AgeGroup getCategory() {
        return category;
    }

    public String getPath(){
        return path;
    }
}
