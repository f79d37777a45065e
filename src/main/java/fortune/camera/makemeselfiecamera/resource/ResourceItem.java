package fortune.camera.makemeselfiecamera.resource;

import android.graphics.Bitmap;

import fortune.camera.makemeselfiecamera.application.BananaApp;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.LoadableBitmapSource;

public class ResourceItem extends LoadableBitmapSource {
    public ResourceItem() {
    }
    /**
     * Reads imagePath. A null source type returns null, and non-asset types use the parent
     * loader. Only low-memory devices get the factor 2; mid and high both get the full read.
     */
    @Override
    public Bitmap loadBitmap(){
        if (imageSourceType == null) {
            return null;
        } else if (imageSourceType != BitmapSource.SourceType.ASSERT) {
            return super.loadBitmap();
        }else {
            if (BananaApp.lowMemory) {
                return BitmapUtils.getImageFromAssets(getResources(), imagePath, 2);
            } else {
               return BitmapUtils.getImageFromAssets(getResources(), imagePath);
            }
        }
    }

    /**
     * Reads getAssetPath, not imagePath. The memory flags are all false until BananaApp.onCreate
     * has run, so before then assets load at full size.
     */
    @Override
    public Bitmap getBitmap() {
        if (getSourceType() != BitmapSource.SourceType.ASSERT) {
            return super.getBitmap();
        } else {
            // downsample harder the less memory the device has
            if (BananaApp.lowMemory) {
                return BitmapUtils.getImageFromAssets(getResources(), getAssetPath(), 4);
            } else if (BananaApp.midMemory) {
                return BitmapUtils.getImageFromAssets(getResources(), getAssetPath(), 2);
            } else {
                return BitmapUtils.getImageFromAssets(getResources(), getAssetPath());
            }
        }
    }
}
