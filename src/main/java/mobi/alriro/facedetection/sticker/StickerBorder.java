/*
 * Describes one border image of a sticker and the edge it belongs to. loadBitmap decodes the image
 * once, from the asset path when one is set and otherwise from the resource id, and caches it
 * until recycle releases it.
 */
package mobi.alriro.facedetection.sticker;

import android.content.Context;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtils;

/**
 * 贴纸图层
 */
public class StickerBorder {

    public enum Edge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    private Bitmap bitmap;
    private int resId;
    private String assetPath;

    private Edge edge;

    public Bitmap loadBitmap(Context context) {
        if(bitmap == null) {
            if(assetPath != null && assetPath.length() > 0) {
                bitmap = BitmapUtils.loadAssetBitmap(context.getResources(), assetPath);
            }else {
                bitmap = BitmapUtils.loadResourceBitmap(context.getResources(), resId);
            }
        }
        return bitmap;
    }

    public void recycle() {
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Clearing the field after recycling lets a later loadBitmap decode the image again
            // instead of returning a recycled bitmap.
            bitmap = null;
        }
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    public Edge getEdge() {
        return edge;
    }
}
