package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtils;

/**
 * Keeps its own second set of source fields, separate from the parent's sourceType and assetPath.
 */
public class LoadableBitmapSource extends BitmapSource {
    protected String assetPath2;
    protected SourceType sourceType2;

    public LoadableBitmapSource() {
    }

    /**
     * Returns null when no type is set or the type is neither RES nor ASSERT. Each call decodes
     * again, with no reuse.
     */
    public Bitmap loadBitmap(){
        if (sourceType2==null)
            return null;
        if (sourceType2==BitmapSource.SourceType.RES){
            return BitmapUtils.getImageFromRes(getResources(),resId2);
        }
        if (sourceType2 == BitmapSource.SourceType.ASSERT){
            return BitmapUtils.getImageFromAsset(getResources(),assetPath2);
        }
        return null;
    }

    public void setAssetPath2(String assetPath2) {
        this.assetPath2 = assetPath2;
    }

    public String getAssetPath2() {
        return assetPath2;
    }

    public void setSourceType2(SourceType sourceType2) {
        this.sourceType2 = sourceType2;
    }

    public SourceType getSourceType2() {
        return sourceType2;
    }

    private int resId2;

    public void setResId2(int resId2) {
        this.resId2 = resId2;
    }

}
