package fortune.camera.makemeselfiecamera.resource;

import android.graphics.Bitmap;

import fortune.camera.makemeselfiecamera.application.BananaApp;

import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.LoadableBitmapSource;

public class ResourceItem extends LoadableBitmapSource {
    public ResourceItem() {
    }
    /**
     * Reads assetPath2. A null source type returns null, and non-asset types use the parent
     * loader. Only low-memory devices get the factor 2; mid and high both get the full read.
     */
    @Override
    public Bitmap loadBitmap(){
        if (sourceType2 == null) {
            return null;
        } else if (sourceType2 != BitmapSource.SourceType.ASSERT) {
            return super.loadBitmap();
        }else {
            if (BananaApp.lowMemory) {
                return BitmapUtils2.getImageFromAssets(getResources(), assetPath2, 2);
            } else {
               return BitmapUtils2.getImageFromAssets(getResources(), assetPath2);
            }
        }
    }

    /**
     * Reads getAssetPath, not assetPath2. The memory flags are all false until BananaApp.onCreate
     * has run, so before then assets load at full size.
     */
    @Override
    public Bitmap getBitmap() {
        if (getSourceType() != BitmapSource.SourceType.ASSERT) {
            return super.getBitmap();
        } else {
            // downsample harder the less memory the device has
            if (BananaApp.lowMemory) {
                return BitmapUtils2.getImageFromAssets(getResources(), getAssetPath(), 4);
            } else if (BananaApp.midMemory) {
                return BitmapUtils2.getImageFromAssets(getResources(), getAssetPath(), 2);
            } else {
                return BitmapUtils2.getImageFromAssets(getResources(), getAssetPath());
            }
        }
    }
}
