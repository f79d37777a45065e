/*
 * Receives FaceDetector's per-frame results: faces with frame size, no faces, search angle, or a
 * bitmap with frame rate.
 */
package mobi.alriro.facedetection.detector;

import android.graphics.Bitmap;

import org.opencv.core.Rect;

public interface DetectionCallback {
    void onBitmapReady(Bitmap bitmap, float fps);
    void onFacesDetected(Rect[] faces, int frameWidth, int frameHeight);
    void onNoFaces();
    void onRotationChanged(int angle);
}
