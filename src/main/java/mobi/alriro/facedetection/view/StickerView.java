package mobi.alriro.facedetection.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Rect;

import mobi.alriro.facedetection.detector.BitmapOverlay;
import mobi.alriro.facedetection.detector.CameraPreviewRenderer;
import mobi.alriro.facedetection.detector.DetectionCallback;
import mobi.alriro.facedetection.sticker.StickerBorder;
import mobi.alriro.facedetection.sticker.StickerGroup;
import mobi.alriro.facedetection.sticker.StickerLayer;
import mobi.alriro.facedetection.sticker.StickerPlacer;

/**
 * Lies over the camera preview and draws the chosen sticker group on the faces the detector
 * reports: each layer placed on each face, each border along its edge. The detector calls in on
 * its worker thread; drawing is on the main thread. While locked, results are ignored, so that
 * the shot gets the stickers that are shown.
 */
public class StickerView extends View implements DetectionCallback {

    public interface StickerListener {
        /**
         * A face is found where there was none.
         */
        void onDetectionStart();

        /**
         * No face is found any more.
         */
        void onDetectionStop();
    }

    private StickerListener stickerListener;
    private StickerGroup faceSticker;
    private volatile boolean isLock;
    private volatile Rect[] faces;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int rotation;
    /**
     * Whether the last result found a face; null before the first one.
     */
    private Boolean faceFound;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * Shows group on the faces found from now on and has the renderer run the detector; null
     * shows nothing and stops the detector. The bitmaps of the group shown before are freed.
     */
    public void setFaceSticker(StickerGroup group, CameraPreviewRenderer renderer) {
        if (faceSticker != null && faceSticker != group) {
            faceSticker.recycle();
        }
        faceSticker = group;
        if (group != null) {
            renderer.start();
        } else {
            renderer.stopDetection();
            faces = null;
            faceFound = null;
        }
        postInvalidate();
    }

    public void clearFaceSticker() {
        if (faceSticker != null) {
            faceSticker.recycle();
            faceSticker = null;
        }
        faces = null;
        postInvalidate();
    }

    public StickerGroup getFaceSticker() {
        return faceSticker;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    /**
     * Draws the stickers shown on the preview into the shot, scaled to its size.
     */
    public void drawStickersOnto(Bitmap bitmap) {
        if (bitmap != null) {
            drawStickers(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, getWidth(), getHeight());
    }

    /**
     * The face rectangles are in the detector's frame, which fills the picture; the frame was
     * turned by the reported angle when the faces were found, so the canvas turns back by it.
     */
    private void drawStickers(Canvas canvas, int width, int height) {
        StickerGroup group = faceSticker;
        Rect[] found = faces;
        if (group == null || found == null || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        float scaleX = (float) width / frameWidth;
        float scaleY = (float) height / frameHeight;
        canvas.save();
        canvas.rotate(rotation, width / 2f, height / 2f);
        for (Rect face : found) {
            StickerPlacer placer = new StickerPlacer(new RectF(face.x * scaleX, face.y * scaleY,
                    (face.x + face.width) * scaleX, (face.y + face.height) * scaleY));
            for (StickerLayer layer : group.getLayers()) {
                BitmapOverlay overlay = new BitmapOverlay();
                overlay.setBitmap(layer.loadBitmap(getContext()));
                placer.placeSticker(layer, overlay);
                overlay.drawOn(canvas);
            }
        }
        canvas.restore();
        for (StickerBorder border : group.getBorders()) {
            Bitmap image = border.loadBitmap(getContext());
            if (image != null) {
                BitmapOverlay overlay = new BitmapOverlay();
                overlay.setBitmap(image);
                overlay.setBounds(borderBounds(border.getEdge(), image, width, height));
                overlay.drawOn(canvas);
            }
        }
    }

    /**
     * A border spans the whole of its edge and keeps its aspect ratio.
     */
    private static RectF borderBounds(StickerBorder.Edge edge, Bitmap image, int width, int height) {
        boolean horizontal = edge == StickerBorder.Edge.TOP || edge == StickerBorder.Edge.BOTTOM;
        float depth = horizontal ? (float) width * image.getHeight() / image.getWidth()
                : (float) height * image.getWidth() / image.getHeight();
        switch (edge) {
            case LEFT:
                return new RectF(0, 0, depth, height);
            case TOP:
                return new RectF(0, 0, width, depth);
            case RIGHT:
                return new RectF(width - depth, 0, width, height);
            default:
                return new RectF(0, height - depth, width, height);
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, float fps) {
    }

    @Override
    public void onFacesDetected(Rect[] faces, int frameWidth, int frameHeight) {
        if (isLock) {
            return;
        }
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.faces = faces;
        report(true);
        postInvalidate();
    }

    @Override
    public void onNoFaces() {
        if (isLock) {
            return;
        }
        faces = null;
        report(false);
        postInvalidate();
    }

    @Override
    public void onRotationChanged(int angle) {
        if (!isLock) {
            rotation = angle;
        }
    }

    /**
     * Tells the listener when a face appears or goes.
     */
    private void report(boolean found) {
        if (stickerListener != null && (faceFound == null || faceFound != found)) {
            faceFound = found;
            if (found) {
                stickerListener.onDetectionStart();
            } else {
                stickerListener.onDetectionStop();
            }
        }
    }
}
