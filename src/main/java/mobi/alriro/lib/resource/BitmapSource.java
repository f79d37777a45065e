/*
 * Describes where a bitmap comes from and resolves it when getBitmap is called: RES and ASSERT
 * decode a new bitmap through BitmapUtils each time, using the resources of the context set by
 * setContext, while any other type returns the held bitmap field. The remaining fields, such as
 * label, cache key, rotation and the enabled flag, are only stored here.
 */
package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtils;

public class BitmapSource {
    /**
     * ASSERT is the type that getBitmap loads from the asset path.
     */
    public enum SourceType{
        RES, ASSERT, FILTERED, ONLINE,CACHE,COLOR
    }
    protected Context context;
    protected Boolean flag = false;
    protected SourceType sourceType;
    /**
     * -1 marks no resource id; getBitmap checks for it.
     */
    protected int resId = -1;
    protected String assetPath;
    private String label;
    private boolean loaded = false;
    private boolean cacheable = false;
    private boolean enabled = false;
    private String cacheKey;
    private Bitmap bitmap;
    private int rotation = 0;

    public BitmapSource() {
    }

    // The listener is ignored by this source.
    public void setBitmapListener(BitmapListener listener) {

    }

    public void setEnabled(boolean enabled) {

        this.enabled=enabled;
    }

    public Bitmap getBitmap(){

        // This check comes before the type test, so a source with neither path nor id returns null
        // even for types that would return the bitmap field.
        if (assetPath==null && resId ==-1)
            return null;

        if (sourceType==SourceType.RES){
            return BitmapUtils.getImageFromRes(getResources(),resId);
        }
        if (sourceType==SourceType.ASSERT){
            return BitmapUtils.getImageFromAsset(getResources(),assetPath);
        }
        return bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Null while no context is set.
     */
    public Resources getResources() {
        if (context != null) {
            return context.getResources();
        }
        return null;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public int getResId() {
        return resId;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public boolean isCacheable() {
        return cacheable;
    }

}
