/*
 * Holds one image layer of a sticker together with the placement data StickerPlacer reads: an
 * anchor, width and height as fractions of the face bounds, and offsets as fractions of the face
 * width and height. The bitmap is decoded lazily on the first loadBitmap, from the asset path when
 * non-empty and otherwise from the resource id, and cached until recycle.
 */
package mobi.alriro.facedetection.sticker;

import android.content.Context;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtils;

/**
 * 贴纸图层
 */
public class StickerLayer {

    private Bitmap bitmap;
    private int resId;
    private String assetPath;

    private StickerPlacer.AnchorPoint anchor = StickerPlacer.AnchorPoint.CUSTOM; // 面部锚点
    private float widthRatio; // 相对于人脸宽度
    private float heightRatio; // 相对于人脸高度
    private float offsetX; // 水平偏移
    private float offsetY; // 垂直偏移

    /**
     * No code here assigns these, so they stay 0, and a CUSTOM layer would be centred on the
     * top-left corner of the face bounds.
     */
    private float customX;
    private float customY;


    public StickerLayer(float widthRatio, float heightRatio, float offsetX, float offsetY, StickerPlacer.AnchorPoint anchor ) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.anchor = anchor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Leaves both offsets at 0, so the layer centres exactly on the anchor point.
     */
    public StickerLayer(float widthRatio, float heightRatio, StickerPlacer.AnchorPoint anchor ) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.anchor = anchor;
    }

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
            bitmap = null;
        }
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public StickerPlacer.AnchorPoint getAnchor() {
        return anchor;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public float getCustomX() {
        return customX;
    }

    public float getCustomY() {
        return customY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
