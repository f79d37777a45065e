/*
 * Extends the camera screen with face stickers. createRenderer chains the preview renderer into a
 * face detector whose callbacks go to the StickerView. The sticker bar is opened at once from
 * setupExtraViews, and a chosen StickerGroup is passed to the sticker view together with the
 * renderer. The camera lifecycle hooks keep the detector's front or back facing and the renderer's
 * buffers in step with the active camera. Detection start and stop hide or show a "no face" hint
 * image.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.application.BananaApp;
import fortune.camera.makemeselfiecamera.util.FilterUtil;
import fortune.camera.makemeselfiecamera.widget.SelectFaceStickerBar;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.facedetection.detector.CameraPreviewRenderer;
import mobi.alriro.facedetection.sticker.StickerGroup;
import mobi.alriro.facedetection.view.StickerView;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.util.ScreenUtil;

public class FaceCameraActivity extends CameraActivity implements SelectFaceStickerBar.FaceSelectListener, StickerView.StickerListener {
    private SelectFaceStickerBar faceSelectView;
    private mobi.alriro.facedetection.detector.FaceDetector faceDetector;
    private mobi.alriro.facedetection.detector.CameraPreviewRenderer faceRenderer;
    private StickerView stickerView;
    private ImageView hintView;
    private Bitmap hintBitmap;


    /**
     * The same BaseFilter instance is given to both the preview renderer and the GpuCameraHelper.
     * Frames flow from the renderer to the detector, and detection results go to stickerView.
     */
    @Override
    public mobi.alriro.lib.filter.gpu.camera.GpuCameraHelper createRenderer() {
        BaseFilter extraEffect = new BaseFilter();
        faceDetector = new mobi.alriro.facedetection.detector.FaceDetector(this);
        faceDetector.setDetectionCallback(stickerView);
        faceRenderer = new CameraPreviewRenderer(extraEffect);
        faceRenderer.setFrameListener(faceDetector);
        return new mobi.alriro.lib.filter.gpu.camera.GpuCameraHelper(this, faceRenderer, extraEffect);
    }

    /**
     * Turns off the settings button and forces the original, unfiltered style, so only stickers
     * change the image. It then adds the hint image and opens the sticker bar at once.
     */
    @Override
    public void setupExtraViews() {
        findViewById(R.id.btn_set).setVisibility(View.GONE);
        filterType = FilterType.NOFILTER;
        filterStyle = FilterUtil.AgeGroup.Original;
        stickerView = findViewById(R.id.view_sticker);
        stickerView.setStickerListener(this);
        hintView = new ImageView(this);
        hintView.setVisibility(View.GONE);
        FrameLayout layout_camera = findViewById(R.id.layout_camera);
        // The hint is a square of 70% of the screen width, placed 22% of the screen height from
        // the top; on a 1080×1920 screen that is 756 px square with a 422 px top margin.
        int hintWidth = (int)(ScreenUtil.getScreenWidth(this)*0.7f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(hintWidth,
                hintWidth);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int)(ScreenUtil.getScreenHeight(this)*0.22f);
        layout_camera.addView(hintView, params);

        toggleSettingsPopup();
    }

    /**
     * The sticker is detached from the renderer before the sticker view is cleared, and the lazily
     * loaded hint bitmap is recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (faceSelectView != null) {
            faceSelectView.release();
        }
        if (stickerView != null) {
            stickerView.setFaceSticker(null, faceRenderer);
            stickerView.clearFaceSticker();
        }
        stickerView = null;
        if (hintView != null) {
            hintView.setImageBitmap(null);
        }
        if (hintBitmap != null && !hintBitmap.isRecycled()) {
            hintBitmap.recycle();
            hintBitmap = null;
        }
        handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // OpenCV is initialised on every resume, once the camera views are set up.
        if (faceDetector != null) {
            faceDetector.initOpenCV();
        }
        View img_switch = findViewById(R.id.img_switch);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_switch.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = ScreenUtil.dip2px(this, 25f);
        img_switch.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean isFirstLaunch() {
        return false;
    }

    /**
     * Buffers are reallocated 300 ms after the camera opens rather than at once.
     */
    @Override
    protected void onCameraOpened() {
        handler.postDelayed(new RedetectFaceTask(), 300);
    }

    @Override
    protected void onCameraReleased() {
        faceRenderer.pause();
        faceRenderer.stopFrames();
    }

    /**
     * The detector is told whether frames come from the front or back camera; onCameraSwitched
     * repeats this and then reallocates the renderer's buffers.
     */
    @Override
    protected void onCameraInit(int cameraId) {
        faceDetector.setCameraFacing(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? mobi.alriro.facedetection.detector.FaceDetector.CameraFacing.FRONT
                : mobi.alriro.facedetection.detector.FaceDetector.CameraFacing.BACK);
    }

    /**
     * The sticker view is locked while its stickers are drawn onto the captured bitmap and
     * unlocked afterwards.
     */
    @Override
    protected void onBitmapReady(Bitmap bitmap) {
        stickerView.setIsLock(true);
        stickerView.drawStickersOnto(bitmap);
        stickerView.setIsLock(false);
        Map<String, String> map = new HashMap<String, String>();
        StickerGroup currentGroup = stickerView.getFaceSticker();
        boolean found = currentGroup != null;
        if (currentGroup != null && currentGroup.getName().equals("no_sticker")) {
            map.put("FaceSticker", "no_sticker");
            found = false;
        }
        if (found) {
            map.put("FaceSticker", currentGroup.getName());
        }
    }

    @Override
    protected void onCameraReady(Camera camera) {
        faceRenderer.setCamera(camera);
    }

    @Override
    protected void onCameraSwitched(int cameraId) {
        faceDetector.setCameraFacing(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? mobi.alriro.facedetection.detector.FaceDetector.CameraFacing.FRONT
                : mobi.alriro.facedetection.detector.FaceDetector.CameraFacing.BACK);
        faceRenderer.reallocateBuffers();
    }

    protected void toggleSettingsPopup() {
        onFilterDownClicked();
    }

    /**
     * Toggles the sticker bar: the first call builds it with the application context, slides it up
     * from below over 200 ms and hides the camera bar. The next call removes and releases it, then
     * shows the camera bar after a delay.
     */
    protected void onFilterDownClicked() {
         if (faceSelectView == null) {
            faceSelectView = new SelectFaceStickerBar(BananaApp.appContext);
             faceSelectView.setSelectFaceStickerListener(FaceCameraActivity.this);
            faceSelectView.setVisibility(View.INVISIBLE);
            secondaryMenu.addView(faceSelectView);
            // The bar is not laid out yet, so the slide is set in its own height, not in pixels.
            TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            showAnim.setDuration(200);
            faceSelectView.startAnimation(showAnim);
            faceSelectView.setVisibility(View.VISIBLE);
            hideCameraBar();
        } else {

            secondaryMenu.removeView(faceSelectView);
            faceSelectView.release();
            faceSelectView = null;
            showCameraBarDelayed();
        }
    }

    @Override
    public void onShutterClicked() {
        startCapture();
    }

    /**
     * The group named "no_sticker" clears the sticker instead of applying it.
     */
    @Override
    public void onFaceSelected(StickerGroup group) {
        if ("no_sticker".equals(group.getName())) {
            stickerView.setFaceSticker(null, faceRenderer);
            return;
        }
        stickerView.setFaceSticker(group, faceRenderer);
    }

    /**
     * Hint changes are posted through the activity's handler instead of touching hintView directly
     * from the detector callback.
     */
    @Override
    public void onDetectionStart() {
        handler.post(new HideFaceHintTask());
    }

    @Override
    public void onDetectionStop() {
        handler.post(new ShowFaceHintTask());
    }

    class RedetectFaceTask implements Runnable {

        @Override
        public void run() {
            faceRenderer.reallocateBuffers();
        }
    }

    class HideFaceHintTask implements Runnable {

        @Override
        public void run() {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * The hint bitmap is loaded from assets on the first show only and reused on later shows until
     * onDestroy recycles it.
     */
    class ShowFaceHintTask implements Runnable {

        @Override
        public void run() {
            if (hintBitmap == null) {
                hintBitmap = BitmapUtils.loadAssetBitmap(getResources(), "face_hint/img_hint_no_found.png");
                hintView.setImageBitmap(hintBitmap);
            }
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
