/*
 * Adds a second, separate image source: loadBitmap decodes from a resource id or asset path chosen
 * by imageSourceType, using the parent's context resources.
 */
package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtils;

/**
 * Keeps its own source fields for the image that loadBitmap reads, separate from the parent's
 * sourceType and assetPath.
 */
public class LoadableBitmapSource extends BitmapSource {
    protected String imagePath;
    protected SourceType imageSourceType;

    public LoadableBitmapSource() {
    }

    public Bitmap loadBitmap(){
        // Null when no type is set, and for any type other than RES or ASSERT.
        if (imageSourceType==null)
            return null;
        if (imageSourceType==BitmapSource.SourceType.RES){
            return BitmapUtils.getImageFromRes(getResources(),imageResId);
        }
        if (imageSourceType == BitmapSource.SourceType.ASSERT){
            return BitmapUtils.getImageFromAsset(getResources(),imagePath);
        }
        return null;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImageSourceType(SourceType imageSourceType) {
        this.imageSourceType = imageSourceType;
    }

    public SourceType getImageSourceType() {
        return imageSourceType;
    }

    /**
     * Stays 0 until setImageResId is called, so a RES load without it asks for id 0.
     */
    private int imageResId;

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

}
