/*
 * Turns a layer's ratios into a rectangle placed relative to the face bounds given at
 * construction, and hands it to the overlay. Each AnchorPoint carries fractions of the bounds'
 * width and height, which may fall outside 0 to 1, as HEAD does with -0.1, above the top edge.
 */
package mobi.alriro.facedetection.sticker;

import android.graphics.RectF;

import mobi.alriro.facedetection.detector.BitmapOverlay;

/**
 * 贴纸定位器 - 负责将贴纸定位到正确的位置
 */
public class StickerPlacer {

    public enum AnchorPoint {
        CUSTOM(-1, -1),
        HEAD(0.5f, -0.1f),
        EYES(0.5f, 0.38f),
        LEFT_EYE(0.3f, 0.38f),
        RIGHT_EYE(0.7f, 0.38f),
        NOSE(0.5f, 0.61f),
        MOUTH(0.5f, 0.78f),
        CHIN(0.5f, 1f),
        FACE(0.5f, 0.5f);
        public float xRatio, yRatio;
        AnchorPoint(float x, float y) {
            xRatio = x;
            yRatio = y;
        }
    }

    private RectF bounds;

    public StickerPlacer(RectF bounds) {
        this.bounds = bounds;
    }

    // 根据面部区域计算贴纸位置
    public void placeSticker(StickerLayer sticker, BitmapOverlay target) {
        // Both branches centre a rectangle of bounds size times the layer ratios on an anchor;
        // only the anchor differs. For example, bounds 100,200 to 300,500 and a NOSE layer of 0.15
        // by 0.122 give a 30 by 36.6 box centred at 200, 383, so the rectangle is 185, 364.7 to
        // 215, 401.3.
        AnchorPoint anchor = sticker.getAnchor();
        if(anchor != AnchorPoint.CUSTOM) {
            RectF position = new RectF();

            // With null bounds the overlay still gets the empty rectangle of all zeros.
            if(bounds != null) {
                float width = bounds.width() * sticker.getWidthRatio();
                float height = bounds.height() * sticker.getHeightRatio();

                float anchorX = bounds.left + bounds.width() * anchor.xRatio + bounds.width() * sticker.getOffsetX();
                float anchorY = bounds.top + bounds.height() * anchor.yRatio + bounds.height() * sticker.getOffsetY();

                position.set(
                        anchorX - width / 2,
                        anchorY - height / 2,
                        anchorX + width / 2,
                        anchorY + height / 2
                );
            }

            target.setBounds(position);

        }else {
            RectF position = new RectF();

            if(bounds != null) {
                float width = bounds.width() * sticker.getWidthRatio();
                float height = bounds.height() * sticker.getHeightRatio();

                // CUSTOM ignores the offsets and uses the layer's custom fractions directly.
                float anchorX = bounds.left + bounds.width() * sticker.getCustomX();
                float anchorY = bounds.top + bounds.height() * sticker.getCustomY();

                position.set(
                        anchorX - width / 2,
                        anchorY - height / 2,
                        anchorX + width / 2,
                        anchorY + height / 2
                );
            }

            target.setBounds(position);

        }
    }
}
