/*
 * Runs a selfie camera screen with a live GPU-filtered preview, a timed capture, and a hand-off of
 * the photo either to an editing screen or back to the app that asked for it. onCreate reads the
 * launch intent and saved preferences, then, only if CameraUtils.isGlSupported passes, initViews
 * builds the controls, the CameraController and the renderer supplied by the subclass. onResume
 * opens the camera and applies the current filter, and onPause releases it. A double tap posts
 * countdownRunnable, which ends in takePicture; pictureCallback rotates the shot and then either
 * saves a filtered PNG to the caller's Uri or stores the bitmap in BitmapCache and starts
 * BananaEditActivity. The settings popup cycles flash, timer, blur and vignette modes, and the
 * blur and vignette modes are folded into every filter group built by onFilterSelected and
 * createResultFilter.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.util.CameraUtils;
import fortune.camera.makemeselfiecamera.util.FilterUtil;
import fortune.camera.makemeselfiecamera.util.FilterUtil.AgeGroup;
import fortune.camera.makemeselfiecamera.util.ImageUtils;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import fortune.camera.makemeselfiecamera.view.BaseCameraView;
import fortune.camera.makemeselfiecamera.view.CameraView;
import fortune.camera.makemeselfiecamera.view.RotateImageView;
import fortune.camera.makemeselfiecamera.widget.IntentBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.filter.gpu.GpuFilterTask;
import mobi.alriro.lib.camera.compat.CameraCompat;
import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.filter.callback.FilterCallback;
import mobi.alriro.lib.filter.gpu.FilterCreator;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.filter.gpu.extra.ExtraFilter;
import mobi.alriro.lib.filter.gpu.render.GpuRenderer;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.base.GpuFilterGroup;
import mobi.alriro.lib.cache.BitmapCache;
import mobi.alriro.lib.io.ImageFiles;
import mobi.alriro.lib.util.PreferencesUtil;
import mobi.alriro.lib.util.ScreenUtil;

/**
 * Subclasses supply the renderer and any extra views, and may override the empty on... hooks,
 * which this class calls at fixed points of the camera and capture lifecycle. It also receives the
 * gesture callbacks of the BaseCameraView it finds in the layout.
 */
@SuppressLint("NewApi")
public abstract class CameraActivity extends BaseProgressActivity implements BaseCameraView.LongPressListener,
        BaseCameraView.DoubleClickListener,BaseCameraView.SingleTapListener,
        BaseCameraView.SwipeLeftListener,BaseCameraView.SwipeRightListener {
    /**
     * Position of the last ACTION_DOWN on the preview; onSingleTap reads it to place the focus
     * ring and the metering area.
     */
    private float touchDownY;
    private float touchDownX;
    /**
     * Built anew each time toggleSettingsPopup opens it; onSingleTap dismisses it and sets it back
     * to null.
     */
    protected PopupWindow settingsPopup;
    /**
     * The four setting icons live inside the popup, so they stay null until toggleSettingsPopup
     * has run once; toggleFlash writes to flashButton and is reached only from the popup's flash
     * button.
     */
    protected RotateImageView flashButton;
    protected RotateImageView timerButton;
    protected RotateImageView blurButton;
    protected RotateImageView vgiButton;
    protected ImageView homeGuide;
    protected RotateImageView switchCameraButton;
    protected RotateImageView settingsButton;
    protected RotateImageView homeButton;
    protected TextView tipsText;
    protected FrameLayout cameraBar;
    protected RelativeLayout secondaryMenu;
    /**
     * True when the activity was started with ACTION_IMAGE_CAPTURE. pictureCallback clears it when
     * the intent carried no output Uri, which sends the shot to the editor instead.
     */
    protected boolean isImageCapture;
    protected TextView guideText;
    private CameraCompat cameraCompat;
    private GpuRenderer renderer;
    /**
     * Where the filtered PNG is written in capture mode, taken from EXTRA_OUTPUT or, failing that,
     * from an extra named output.
     */
    private Uri outputUri;
    private CameraView cameraView;
    private CameraController cameraController;
    private Camera.Size pictureSize = null;
    /**
     * These modes are cycled by the popup buttons. blurMode and effectMode decide which vignette
     * filters are added to every filter group, and both go to the editor along with filterType.
     */
    private CameraOptions.BlurMode blurMode = CameraOptions.BlurMode.NONE;
    private CameraOptions.CameraFacing cameraFacing = CameraOptions.CameraFacing.FRONT;
    private CameraOptions.TimerMode timerMode = CameraOptions.TimerMode.TAKE_NOW;
    private int touchMode;
    private CameraOptions.VignetteStyle vignetteStyle = CameraOptions.VignetteStyle.VIGNETTE;
    private CameraOptions.ShadowMode effectMode = CameraOptions.ShadowMode.ON;
    /**
     * filterStyle is the AgeGroup shown as tip text and filterType is the filter actually built;
     * onCreate and pickRandomFilter update the two together.
     */
    protected AgeGroup filterStyle = AgeGroup.Young;
    protected FilterType filterType = FilterType.YOUNG;
    private CameraOptions.FlashMode flashMode = CameraOptions.FlashMode.OFF;
    private TextView delayText;
    private ImageView loadingView;
    private View focusView;
    private ScaleAnimation loadingAnimation;
    /**
     * The last filter passed to onFilterSelected, given to the renderer unchanged when it cannot
     * be treated as a GpuFilterGroup.
     */
    private BaseFilter appliedFilter;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * worker threads run on the UI thread.
     */
    protected Handler handler = new Handler();
    /**
     * Handles what 1, sent after a shot has been handed to the editor, to hide the loading
     * animation; and what 2, sent from the save thread once the capture-mode PNG is written.
     * onStop drops any that are still pending.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    hideLoading();
                    break;
                // Capture mode only: swaps the camera bar's contents for an IntentBar whose
                // buttons finish with RESULT_OK or RESULT_CANCELED. Setting a null click listener
                // still makes the guide layout clickable, so it swallows taps meant for the
                // preview.
                case 2:
                {
                    final LinearLayout mGuideLayout = findViewById(R.id.guide_layout);
                    mGuideLayout.setVisibility(View.VISIBLE);
                    mGuideLayout.setOnClickListener(null);
                    hideLoading();
                    hideProgress();
                    cameraBar.removeAllViews();
                    IntentBar intentBar = new IntentBar(CameraActivity.this);
                    intentBar.setBackClickListener(new ResultCancelClickListener());
                    intentBar.setEnterClickListener(new ResultOkClickListener());
                    FrameLayout.LayoutParams lp_p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp_p.gravity = Gravity.BOTTOM;
                    cameraBar.addView(intentBar, lp_p);
                }
                break;
            }
            super.handleMessage(msg);
        }
        class ResultOkClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        class ResultCancelClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };
    /**
     * Rotated photo from the last shot. Each new shot recycles the previous one, and
     * StartEditRunnable moves it into BitmapCache and clears this field, so neither the next shot
     * nor onDestroy recycles what the editor reads.
     */
    private Bitmap capturedBitmap;
    /**
     * Seconds left before takePicture; startCapture sets it from timerMode and countdownRunnable
     * counts it down.
     */
    protected int countdown = 0;

    /**
     * The group last given to the renderer by onFilterSelected.
     */
    private GpuFilterGroup filterGroup;
    private float pinchDistance;

    /**
     * Switches the hardware camera first, then steps cameraFacing to the next constant, wrapping
     * to FRONT after the last one, and shows the matching icon.
     */
    class SwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            cameraController.switchCamera();
            if (cameraFacing.ordinal() < CameraOptions.CameraFacing.values().length - 1) {
                cameraFacing = CameraOptions.CameraFacing.values()[cameraFacing.ordinal() + 1];
            } else {
                cameraFacing = CameraOptions.CameraFacing.FRONT;
            }
            switch (cameraFacing) {
                case FRONT:
                    switchCameraButton.setImageResource(R.drawable.img_front);
                    break;
                case POSTPOSITION:
                    switchCameraButton.setImageResource(R.drawable.img_postposition);
                    break;
            }
        }
    }

    /**
     * Steps effectMode to the next ShadowMode, wrapping to NONE after the last one. The filter is
     * then rebuilt from filterType rather than reused, because onFilterSelected adds the vignette
     * filters to the group in place.
     */
    class EffectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (effectMode.ordinal() < CameraOptions.ShadowMode.values().length - 1) {
                effectMode = CameraOptions.ShadowMode.values()[effectMode.ordinal() + 1];
            }
            else {
                effectMode = CameraOptions.ShadowMode.NONE;
            }
            vgiButton.setImageResource(effectMode.getResId());
            onFilterSelected(FilterCreator.createFilter(getApplicationContext(), filterType));
        }
    }

    /**
     * Same cycle as the effect button, for blurMode; the rebuilt filter gets VIGNETTE_BLUR or
     * VIGNETTE_ZOOM according to the new mode.
     */
    class BlurClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (blurMode.ordinal() < CameraOptions.BlurMode.values().length - 1) {
                blurMode = CameraOptions.BlurMode.values()[blurMode.ordinal() + 1];
            }
            else {
                blurMode = CameraOptions.BlurMode.NONE;
            }
            blurButton.setImageResource(blurMode.getResId());
            onFilterSelected(FilterCreator.createFilter(getApplicationContext(), filterType));
        }
    }

    /**
     * Only changes the countdown length that the next startCapture will use; nothing is rebuilt.
     */
    class TimerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (timerMode.ordinal() < CameraOptions.TimerMode.values().length - 1) {
                timerMode = CameraOptions.TimerMode.values()[timerMode.ordinal() + 1];
            }
            else {
                timerMode = CameraOptions.TimerMode.TAKE_NOW;
            }
            timerButton.setImageResource(timerMode.getResId());
        }
    }

    /**
     * Flash cycles only while camera id 0 is in use; on any other id the press does nothing. After
     * the last mode it wraps to OFF, and toggleFlash pushes the new mode to the camera and updates
     * the icon.
     */
    class FlashClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (cameraId == 0) {
                if (flashMode.ordinal() < CameraOptions.FlashMode.values().length - 1) {
                    flashMode = CameraOptions.FlashMode.values()[flashMode.ordinal() + 1];
                }
                else {
                    flashMode = CameraOptions.FlashMode.OFF;
                }
                toggleFlash();
            }

        }
    }

    /**
     * Called once from initViews, after setupExtraViews; the renderer later gets the camera from
     * openCamera and its filters from onFilterSelected.
     */
    public abstract GpuRenderer createRenderer();
    public abstract void setupExtraViews();


    static final String[] REQUIRED_PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Id passed to CameraCompat.openCamera. onCreate reads it from preferences with a default of
     * 1, and switchCamera advances it modulo the camera count. Flash and the capture rotation
     * handle id 0 differently from the others.
     */
    private int cameraId;
    private Camera.Parameters cameraParams = null;
    private Camera.Size previewSize = null;

    /**
     * Ticks once a second on handler while countdown is above zero, showing the number and
     * reposting itself; at zero it shows the loading animation and calls takePicture. For DELAY_3
     * the ticks show 3, 2 and 1, and the picture is taken on the fourth run, about 3 s after
     * startCapture. Each run also shows the guide layout and posts a task that hides it again,
     * delayed by the already decremented countdown in seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        private LinearLayout mGuideLayout;

        @Override
        public void run() {
            try {

                mGuideLayout = findViewById(R.id.guide_layout);
                mGuideLayout.setVisibility(View.VISIBLE);
                mGuideLayout.setOnClickListener(null);
                if (countdown != 0) {
                    showCountdown(String.valueOf(countdown));
                    countdown--;
                    handler.postDelayed(countdownRunnable, 1000L);
                } else {
                    // If takePicture throws, the catch below logs it and no picture is taken.
                    showLoading();
                    cameraController.camera.takePicture(null, null, pictureCallback);
                    countdown = 0;
                }
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mGuideLayout.setVisibility(View.INVISIBLE);
                        ViewRecycler.recycle(homeGuide);
                    }
                }, countdown * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Decodes the JPEG bytes into capturedBitmap and routes the result: in capture mode, a
     * filtered copy is written to outputUri; otherwise StartEditRunnable hands the bitmap to the
     * editor.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                capturedBitmap.recycle();
                capturedBitmap = null;
            }
            // ImageUtils decodes the bytes with 1280 * 720 * 4 = 3,686,400 as its sampling limit.
            // A null result leaves capturedBitmap null.
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(bytes, 1280 * 720 * 4);
            // The matrix steps apply in order: rotate by -90°, then mirror across the vertical
            // axis. For camera 0 a further 180° turn and a second mirror follow; the two mirrors
            // cancel, so the net effect is -90° + 180° = 90° with no mirroring.
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            matrix.postScale(-1, 1);
            if(cameraId == 0){
                matrix.postRotate(180);
                matrix.postScale(-1, 1);
            }

            // On the single device model named in this check, camera 1 gets an extra 180° turn.
            if (Build.MODEL.equals("Nexus 6"))
            {
                if (cameraId == 1)
                {
                    matrix.postRotate(180);
                }
            }
            if (bitmap != null) {
                try {
                    // An OutOfMemoryError here is swallowed, and capturedBitmap stays null because
                    // it was cleared above.
                    capturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.getMessage();
                }
            }
            // Capture mode with no Uri falls back to the edit path, since there is nowhere to save
            // the file.
            if (outputUri == null) {
                isImageCapture = false;
            }
            if (isImageCapture) {
                GpuFilterTask.process(capturedBitmap, createResultFilter(), new PhotoProcessedCallback());
            } else {
                // Posted with zero delay, so StartEditRunnable runs on a later pass of this
                // thread's message queue, after the callback has returned.
                Handler handler = new Handler();
                handler.postDelayed(new StartEditRunnable(), 0L);
            }
        }
        // Receives the filtered bitmap from GpuFilterTask, stops the preview and shows the
        // progress dialog. It then writes the PNG on a new thread, and message 2 switches the
        // screen to the IntentBar, whose buttons return the result.
        class PhotoProcessedCallback implements FilterCallback {
            @Override
            public void onFiltered(final Bitmap bitmap) {
                try {
                    cameraController.camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showProgress();
                // save to file
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The write runs off the UI thread, and the Uri's string form is passed as
                        // the path to ImageFiles.
                        ImageFiles.savePngWithoutPrefix(outputUri.toString(), bitmap);
                        uiHandler.sendEmptyMessage(2);
                    }
                }).start();
            }
        }

        // Gives subclasses the photo through onBitmapReady and stops the preview. The bitmap
        // reaches the editor through the static BitmapCache.sourceBitmap rather than the intent;
        // the intent carries only filterType, blurMode and effectMode.
        class StartEditRunnable implements Runnable {
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("BlurMode", blurMode.name());
                    map.put("EffectMode", effectMode.name());
                    map.put("FilterType", filterStyle.name());
                    onBitmapReady(capturedBitmap);
                    try {
                        cameraController.camera.stopPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An edit bitmap left from an earlier session is recycled before the new
                    // source is stored.
                    if (BitmapCache.editBitmap != null && !BitmapCache.editBitmap.isRecycled()) {
                        BitmapCache.editBitmap.recycle();
                        BitmapCache.editBitmap = null;
                    }
                    BitmapCache.sourceBitmap = capturedBitmap;
                    // Cleared so that neither the next shot nor onDestroy recycles the bitmap the
                    // editor now reads.
                    capturedBitmap = null;
                    uiHandler.sendEmptyMessage(1);
                    Intent intent = new Intent(CameraActivity.this, BananaEditActivity.class);
                    intent.putExtra("filterType",filterType);
                    intent.putExtra("blurMode",blurMode);
                    intent.putExtra("vgniMode",effectMode);
                    startActivity(intent);
                    if(isImageCapture){
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Empty hook called with the photo just before it goes to the editor; it is not called on the
     * capture-mode save path.
     */
    protected void onBitmapReady(Bitmap capturedBitmap) {

    }

    /**
     * Builds a fresh group for filterType with the same blur and vignette additions as
     * onFilterSelected, for the saved photo rather than the preview. If the created filter is not
     * a GpuFilterGroup, or any step throws, it returns a NOFILTER filter instead.
     */
    private BaseFilter createResultFilter() {
        BaseFilter filter = null;
        try {
            GpuFilterGroup filterGroup = (GpuFilterGroup) FilterCreator.createFilter(getApplicationContext(), filterType);
            switch (blurMode) {
                case BLUR_1:
                    filterGroup.addFilter(FilterCreator.createFilter(getApplicationContext(), FilterType.VIGNETTE_BLUR));
                    break;
                case BLUR_2:
                    filterGroup.addFilter(FilterCreator.createFilter(getApplicationContext(), FilterType.VIGNETTE_ZOOM));
                    break;
            }
            switch (effectMode) {
                case ON:
                    filterGroup.addFilter(FilterCreator.createFilter(getApplicationContext(), FilterType.VIGNETTE_NORMAL));
                    break;
            }
            // Each ExtraFilter is removed from the list getFilters returns and then passed to
            // addFilter again, in its original order, so it lands after the other filters. For
            // example, [A, X, B, V] with X an ExtraFilter becomes [A, B, V, X]. indexOf finds the
            // first match, so each instance is expected once.
            List<BaseFilter> filters = filterGroup.getFilters();
            List<Integer> indexs = new ArrayList<>();
            List<BaseFilter > extraFilter = new ArrayList<>();
            for (BaseFilter baseFilter : filters) {
                if (baseFilter instanceof ExtraFilter){
                    indexs.add(filters.indexOf(baseFilter));
                    extraFilter.add(baseFilter);
                }
            }

            // From the last index down, so each removal leaves the earlier indexes in place.
            for (int i = indexs.size() - 1; i >= 0; i--) {
                filters.remove((int) indexs.get(i));
            }

            for (BaseFilter baseFilter : extraFilter) {
                filterGroup.addFilter(baseFilter);
            }

            filter = filterGroup;
        } catch (Exception e) {
            // Reached, among other failures, when filterType yields a single filter and the cast
            // to GpuFilterGroup fails.
            filter = FilterCreator.createFilter(this, FilterType.NOFILTER);
        }
        return filter;
    }

    /**
     * Adds the blur and vignette filters chosen by blurMode and effectMode to the given group,
     * moves ExtraFilter entries to the end as createResultFilter does, and installs the group on
     * the renderer. The additions change the group in place, so each caller passes a newly created
     * filter; passing the same group twice would add the vignettes twice. A filter that is not a
     * GpuFilterGroup reaches the renderer unchanged through the catch.
     */
    protected void onFilterSelected(BaseFilter filter) {
        appliedFilter = filter;
        try {
            filterGroup = (GpuFilterGroup) filter;

            switch (blurMode) {
                case BLUR_1:
                    filterGroup.addFilter(FilterCreator.createFilter(getApplicationContext(), FilterType.VIGNETTE_BLUR));
                    break;
                case BLUR_2:
                    filterGroup.addFilter(FilterCreator.createFilter(getApplicationContext(), FilterType.VIGNETTE_ZOOM));
                    break;
            }
            switch (effectMode) {
                case ON:
                    filterGroup.addFilter(FilterCreator.createFilter(getApplicationContext(), FilterType.VIGNETTE_NORMAL));
                    break;
            }
            List<BaseFilter> filters = filterGroup.getFilters();
            List<Integer> indexs = new ArrayList<>();
            List<BaseFilter > extraFilter = new ArrayList<>();
            for (BaseFilter baseFilter : filters) {
                if (baseFilter instanceof ExtraFilter){
                    indexs.add(filters.indexOf(baseFilter));
                    extraFilter.add(baseFilter);
                }
            }

            // From the last index down, so each removal leaves the earlier indexes in place.
            for (int i = indexs.size() - 1; i >= 0; i--) {
                filters.remove((int) indexs.get(i));
            }

            for (BaseFilter baseFilter : extraFilter) {
                filterGroup.addFilter(baseFilter);
            }
            renderer.setFilter(filterGroup);
        } catch (Exception e) {
            renderer.setFilter(appliedFilter);
        }
    }

    /**
     * Empty hook called at the end of openCamera, once the parameters and the renderer are set; it
     * is not called when no camera was obtained.
     */
    protected void onCameraReady(Camera camera) {

    }

    /**
     * Holds the open Camera, and the activity reads its camera field directly for capture, flash,
     * focus and preview calls. The camera id and sizes live in fields of the enclosing activity.
     */
    private class CameraController {
        private Camera camera;

        /**
         * Opens the given id if the device reports a camera feature; without that feature, camera
         * keeps its earlier value, and a failed open sets it to null. On success it applies
         * picture and preview sizes from CameraUtils and continuous-picture focus where supported.
         * It then passes the camera to the renderer with the display orientation, mirroring when
         * the CameraInfo facing value is 1.
         */
        private void openCamera(final int camera) {
            if (hasCameraFeature(getApplicationContext()))
            {
                this.camera = openCameraById(camera);
            }
            if ( this.camera != null ) {
                Camera.Parameters parameters = this.camera.getParameters();
                // loadPreviewSize and loadPictureSize read cameraController.camera, which is this
                // instance's camera, so they must run after the assignment above.
                loadPreviewSize();
                loadPictureSize();
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                parameters.setPreviewSize(previewSize.width,previewSize.height);
                Log.d("CameraView", parameters.getPreviewSize().width + "*" + parameters.getPreviewSize().height);
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                this.camera.setParameters(parameters);
                final int orientation = cameraCompat.getDisplayOrientation(CameraActivity.this, cameraId);
                final CameraCompat.CameraInfo info = new CameraCompat.CameraInfo();
                cameraCompat.readCameraInfo(cameraId, info);
                final boolean mirror = info.facing == 1;
                renderer.setCamera(this.camera, orientation, mirror, false);
                onCameraReady(this.camera);
            }
        }

        private boolean hasCameraFeature(Context context)
        {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Any exception from CameraCompat is logged and turned into a null result.
         */
        private Camera openCameraById(final int cameraId) {
            try {
                return cameraCompat.openCamera(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Clears the preview callback before stopping the preview and releasing the camera, then
         * calls onCameraReleased. A failure other than a NullPointerException shows a permission
         * toast.
         */
        private void releaseCamera() {
            try {
                if ( camera != null ) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    onCameraReleased();
                }
            } catch (final NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e){
                Toast.makeText(CameraActivity.this, "Please give me the permission!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Calls onCameraOpened whether or not openCamera obtained a camera.
         */
        public void resumeCamera() {
            cameraController.openCamera(cameraId);
            CameraActivity.this.onCameraOpened();
        }

        public void pauseCamera() {
            cameraController.releaseCamera();
        }

        /**
         * Releases the current camera before opening the next id, so only one is held at a time.
         * With two cameras the ids alternate 0 → 1 → 0. A count of zero throws
         * ArithmeticException, which the catch logs after the release has already happened.
         */
        public void switchCamera() {
            try {
                releaseCamera();
                cameraId = (cameraId + 1) % cameraCompat.getCameraCount();
                openCamera(cameraId);
                onCameraSwitched(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty hooks for subclasses: onCameraReleased runs after each release, onCameraOpened after
     * each resume, onCameraSwitched with the new id after a switch, and onCameraInit with the
     * starting id at the end of initViews.
     */
    protected void onCameraReleased() {

    }

    protected void onCameraOpened() {

    }

    protected void onCameraSwitched(int cameraId) {

    }

    protected void onCameraInit(int cameraId) {

    }

    /**
     * Runs once from onCreate, and only when GL is supported. It shows the swipe guide on first
     * launch, creates the CameraController and CameraCompat, and wires taps and gestures. It then
     * lets the subclass add views before createRenderer, and binds the renderer to the preview.
     * onResume and onPause test cameraController to tell whether this setup ran.
     */
    protected void initViews() {
        tipsText = findViewById(R.id.txt_tips);
        delayText = findViewById(R.id.txt_delay);
        focusView = findViewById(R.id.camera_focus);
        secondaryMenu = findViewById(R.id.secondary_menu);
        cameraBar = findViewById(R.id.camera_bar);
        cameraView = findViewById(R.id.view_camera);
        settingsButton = findViewById(R.id.img_set);
        homeButton = findViewById(R.id.img_home);
        switchCameraButton = findViewById(R.id.img_switch);
        homeGuide = findViewById(R.id.img_home_guide);
        guideText = findViewById(R.id.txt_guide);
        // The guide shows only on first launch, and markFirstLaunchDone records that at once, so
        // the guide is not shown again even if the user never dismisses it.
        if (isFirstLaunch()) {
            markFirstLaunchDone();
            homeGuide.setImageResource(R.drawable.img_leftandright);
            homeGuide.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.VISIBLE);
            guideText.setText(R.string.txt_leftandright);
            homeGuide.setOnClickListener(new HideGuideClickListener());
        }
        else {
            homeGuide.setVisibility(View.INVISIBLE);
            guideText.setVisibility(View.INVISIBLE);
            ViewRecycler.recycle(homeGuide);
        }


        cameraController = new CameraController();
        cameraCompat = new CameraCompat(this);
        if(cameraId != 1){
            switchCameraButton.setImageResource(R.drawable.img_postposition);
        }
        else {
            switchCameraButton.setImageResource(R.drawable.img_front);
        }
        findViewById(R.id.btn_switch).setOnClickListener(new SwitchClickListener());
        cameraView.setLongPressListener(this);
        cameraView.setOnSingleTapListener(this);
        cameraView.setOnSwipeLeftListener(this);
        cameraView.setOnSwipeRightListener(this);
        cameraView.setOnDoubleClickListener(this);

        cameraView.setOnTouchListener(new FocusTouchListener());
        findViewById(R.id.btn_set).setOnClickListener(new SettingsClickListener());
        findViewById(R.id.btn_home).setOnClickListener(new HomeClickListener());
        setupExtraViews();

        // The renderer is created after the subclass's setupExtraViews and bound to the preview
        // before any camera is opened in onResume.
        renderer = createRenderer();
        renderer.setView(cameraView, false);
        onCameraInit(cameraId);
    }

    /**
     * Records the down position for onSingleTap and sets touchMode: 1 on a new touch or a lift, 2 once
     * a second finger lands more than 10 px from the first. Returning false leaves the event to
     * the view's own gesture handling.
     */
    class FocusTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
                    // falls through: a new touch also resets the touch mode
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:

                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinchDistance = getPinchDistance(motionEvent);
                    if (getPinchDistance(motionEvent) >  10f){
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            return false;
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1; pointers at (0, 0) and (30, 40) give 50. It
     * needs at least two pointers, which ACTION_POINTER_DOWN guarantees, and a null event gives 0.
     */
    private float getPinchDistance(MotionEvent motionEvent) {
        if(motionEvent == null){
            return 0;
        }else {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * Records in preferences that a random filter has been used, then builds and applies a
     * randomly picked filter; pickRandomFilter also updates filterStyle, filterType and the tip
     * text.
     */
    protected void applyRandomFilter(){
        if(isRandomTagMissing()){
            saveRandomTag();
        }
        onFilterSelected(FilterCreator.createFilter(getApplicationContext(),pickRandomFilter()));
    }
    protected void showCameraBarDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraBar.setVisibility(View.VISIBLE);
            }
        }, 150L);
    }

    protected void hideCameraBar(){
        cameraBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks an index from 0 to AgeGroup.values().length - 2: with 5 groups, Math.random() * 4
     * truncates to 0..3. FilterUtil turns the index into a name. The name sets filterStyle when it
     * matches an AgeGroup constant name, and it is also converted into the FilterType that is
     * stored and returned.
     */
    private FilterType pickRandomFilter(){
        String str = FilterUtil.getFilterName((int) (Math.random() * (AgeGroup.values().length - 1)));
        Log.d("CameraView",str);
        showTipText(str);
        for (AgeGroup age: AgeGroup.values()){
            if(str.equals(age.name())){
                filterStyle = age;
            }
        }
        filterType = FilterUtil.getFilterType(str);
        return filterType;
    }

    /**
     * Stores "1" under tag in the random preferences; isRandomTagMissing treats any other value,
     * including none, as missing.
     */
    private void saveRandomTag(){
        PreferencesUtil.save(getApplicationContext(),"random","tag","1");
    }

    private boolean isRandomTagMissing(){
        String tag = PreferencesUtil.get(this,"random","tag");
        if(!"1".equals(tag)){
           return true;
        }else {
            return false;
        }
    }

    /**
     * Applies flashMode to the open camera. OPEN maps to FLASH_MODE_TORCH, so the light stays on
     * while the preview runs rather than firing only at capture. A camera that reports no flash
     * modes is left untouched, and so is the icon.
     */
    public void toggleFlash(){
        if (cameraController.camera != null && cameraController.camera.getParameters() != null) {
            if(cameraController.camera.getParameters().getSupportedFlashModes() != null){
                Camera.Parameters parameters = cameraController.camera.getParameters();
                switch (flashMode) {
                    case OFF:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        break;
                    case OPEN:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        break;
                }
                flashButton.setImageResource(flashMode.getResId());
                cameraController.camera.setParameters(parameters);
            }
        }
    }

    /**
     * The null click listener makes the loading view clickable, so it swallows taps while the shot
     * is processed. The animation is kept in loadingAnimation so that hideLoading can cancel it.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(null);
        loadingAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale);
        loadingAnimation.setFillAfter(true);
        loadingView.startAnimation(loadingAnimation);
    }

    /**
     * Must follow showLoading, because loadingAnimation stays null until showLoading has run; it
     * cancels that animation and hides the view.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void hideLoading() {
        loadingAnimation.cancel();
        loadingAnimation.setBackgroundColor(Color.parseColor("#333333"));
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Converts timerMode to seconds (0, 3, 5 or 10) and posts countdownRunnable. The preview is
     * restarted in case an earlier shot stopped it, and this happens before the posted runnable
     * gets to run.
     */
    protected void startCapture() {
        switch (timerMode) {
            case TAKE_NOW:
                countdown = 0;
                break;
            case DELAY_3:
                countdown = 3;
                break;
            case DELAY_5:
                countdown = 5;
                break;
            case DELAY_10:
                countdown = 10;
                break;
        }
        handler.post(countdownRunnable);
        try {
            cameraController.camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLongPress() {

    }

    @Override
    public void onDoubleClick(){
        startCapture();
    }

    /**
     * Focuses at the last touch-down point and draws the focus ring there. The margins shift the
     * ring 60 px up and left, which centres it on the touch when the ring is 120 px across. The
     * ring shrinks from 3× to 1× over 800 ms and is hidden when that time ends. A tap also closes
     * the settings popup.
     */
    @Override
    public void onSingleTap() {
        focusAt((int)touchDownX,(int)touchDownY);
        FrameLayout.LayoutParams lp_p = new FrameLayout.LayoutParams(focusView.getLayoutParams());
        lp_p.setMargins((int)touchDownX-60,(int)touchDownY-60,0,0);
        focusView.setLayoutParams(lp_p);
        focusView.setVisibility(View.VISIBLE);
        ScaleAnimation mScaleAnimation = new ScaleAnimation(3.0F, 1.0F, 3.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mScaleAnimation.setDuration(800L);
        focusView.startAnimation(mScaleAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusView.setVisibility(View.INVISIBLE);
            }
        },800L);
        if(settingsPopup != null){
            settingsPopup.dismiss();
            settingsPopup = null;
        }
    }

    /**
     * Cancels any running autofocus, sets the metering area on API 14 and up, and applies the
     * parameters. autoFocusDelayed posts the autofocus to the main-thread handler, so it cannot
     * run until this method, and the setParameters call below, have finished.
     */
    private void focusAt(int x, int y) {
        try {
            cameraController.camera.cancelAutoFocus();
            cameraParams = cameraController.camera.getParameters();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                setMeteringArea(x,y);
            }
            autoFocusDelayed();
            cameraController.camera.setParameters(cameraParams);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onSwipeRight() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Reads whether this is an image-capture request and where to save, restores the last saved
     * filter name, and reads the starting camera id, with a default of 1. Views and camera objects
     * are built only when CameraUtils.isGlSupported passes. Otherwise a dialog is shown whose
     * buttons both finish the activity, and the lifecycle methods skip their camera work.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        this.setContentView(R.layout.activity_camera);

        isImageCapture = MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction());
        if (isImageCapture) {
            outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (outputUri == null) {
                outputUri = getIntent().getParcelableExtra("output");
            }
        }
        // When a saved name exists, filterType comes from it, and filterStyle becomes the AgeGroup
        // whose getName equals filterType's constant name; if none matches, filterStyle keeps
        // Young.
        String tag = PreferencesUtil.get(this, "saveFilter", "name");
        loadingView = findViewById(R.id.anim_loading);
        if(tag != null){
            this.filterType = FilterUtil.getFilterType(tag);
            for (AgeGroup age: AgeGroup.values()){
                if(age.getName().equals(filterType.name())){
                    filterStyle = age;
                }
            }
        }

        SharedPreferences preferences = getSharedPreferences("isfirst",CameraActivity.MODE_PRIVATE);
        cameraId = preferences.getInt("mCurrentCameraId", 1);
        if (CameraUtils.isGlSupported(this)){
            initViews();
        } else {
            showUnsupportedDialog();
        }
    }

    /**
     * Sizes the bg_action_bar view to the full screen width and the system navigation bar's
     * height, and paints it black. With no navigation bar, or no such dimen resource, the height
     * is 0, so the view takes no space.
     */
    private void adjustNavigationBar() {
        final Resources resources = getResources();
        final int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        if ( resourceId > 0 && hasNavigationBar( this ) ) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        View v =  findViewById(R.id.bg_action_bar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this), navigationBarHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        v.setLayoutParams(layoutParams);
        v.setBackgroundColor(Color.parseColor("#000000"));
    }

    private void loadPictureSize() {
        pictureSize = CameraUtils.getPictureSize(cameraController.camera);
    }

    private void loadPreviewSize() {
        previewSize = CameraUtils.getPreviewSize(cameraController.camera);
    }

    private void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("OpenGL ES 2.0 is not supported on this phone,please uninstall!");
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Recycles capturedBitmap and the shared temp and edit bitmaps, drops the preview's drawing
     * cache, and deletes bananacam.png. BitmapCache.sourceBitmap is not touched here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        if (BitmapCache.tempBitmap != null && !BitmapCache.tempBitmap.isRecycled()) {
            BitmapCache.tempBitmap.recycle();
            BitmapCache.tempBitmap = null;
        }
        if (BitmapCache.editBitmap != null && !BitmapCache.editBitmap.isRecycled()) {
            BitmapCache.editBitmap.recycle();
            BitmapCache.editBitmap = null;
        }
        if(cameraView != null){
            cameraView.destroyDrawingCache();
            cameraView = null;
        }
        ViewRecycler.recycle(homeGuide);
        ImageFiles.deleteFile("bananacam.png");
    }

    /**
     * Back asks for confirmation in normal use but cancels at once in capture mode, and Menu
     * toggles the settings popup. Every branch returns false, reporting the key as not consumed.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isImageCapture) {
                    confirmExit();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                toggleSettingsPopup();
                break;

            default:
                return false;
        }
        return false;
    }

    class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            confirmExit();
        }
    }

    class SettingsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            toggleSettingsPopup();
        }
    }

    /**
     * Releases the camera whenever setup ran, so it is not held while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (cameraController != null) {
            cameraController.pauseCamera();
        }
    }

    /**
     * Reopens the camera for cameraId, and a failure shows a permission toast. 500 ms later,
     * handler applies a filter built fresh from filterType and shows the filter name as tip text.
     * adjustNavigationBar runs even when setup was skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adjustNavigationBar();
        // Without OpenGL ES 2.0 no views or camera were set up, and the dialog closes the screen.
        if (cameraController == null) {
            return;
        }
        try {
            cameraController.resumeCamera();
        } catch (Exception e) {
            Toast.makeText(this, "Please give me the permission!", Toast.LENGTH_LONG).show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onFilterSelected(FilterCreator.createFilter(CameraActivity.this, filterType));
                showTipText(filterStyle.name());
            }
        }, 500L);
        cameraView.setCameraInfo(cameraController.camera,cameraId);
    }

    /**
     * Drops pending loading-hide and result-bar messages, so they do not touch the views after the
     * screen is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
    }

    /**
     * Shows the name in 50 sp text with the bundled font and plays the dismiss animation on it.
     * Y1978 is shown as 1978, and any other name is shown as given.
     */
    protected void showTipText(String tipStr) {
        String tip = tipStr;
        if("Y1978".equals(tipStr)){
            tip = "1978";
        }
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tip);
        tipsText.setTextSize(50);
        tipsText.setTypeface(Typeface.createFromAsset(getAssets(), "font/Regular.ttf"));
        Animation tipAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_dismiss);
        tipsText.setAnimation(tipAnimation);
        tipAnimation.start();
        tipsText.setVisibility(View.INVISIBLE);
    }

    /**
     * Same display as showTipText, used for the countdown digits, but without changing the text
     * size.
     */
    private void showCountdown(String str) {
        delayText.setVisibility(View.VISIBLE);
        delayText.setText(str);
        delayText.setTypeface(Typeface.createFromAsset(getAssets(), "font/Regular.ttf"));
        Animation tipAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_dismiss);
        delayText.setAnimation(tipAnimation);
        tipAnimation.start();
        delayText.setVisibility(View.INVISIBLE);
    }

    class HideGuideClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            homeGuide.setVisibility(View.INVISIBLE);
            guideText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets flag to 1 and the stored camera id to 1 in the isfirst.xml preferences; isFirstLaunch
     * reads the same flag, so from then on it returns false.
     */
    protected void markFirstLaunchDone(){
        SharedPreferences.Editor editor = getSharedPreferences("isfirst.xml",MODE_PRIVATE).edit();
        editor.putInt("flag", 1);
        editor.putInt("mCurrentCameraId", 1);
        editor.apply();
    }

    protected boolean isFirstLaunch(){
        SharedPreferences preferences = getSharedPreferences("isfirst.xml",MODE_PRIVATE);
        return (preferences.getInt("flag", 0)== 0) ;
    }

    /**
     * A press while the popup is showing only closes it. Otherwise a new popup is inflated, its
     * buttons get fresh listeners, and its icons are set from the current modes, because the icon
     * fields are replaced with the new popup's views. Being focusable and having a background
     * drawable lets a touch outside the popup close it.
     */
    private void toggleSettingsPopup() {
        if(settingsPopup != null && settingsPopup.isShowing()){
            settingsPopup.dismiss();
            return;
        }
        View contentView = LayoutInflater.from(CameraActivity.this).inflate(R.layout.layout_setting,null);
        settingsPopup = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        settingsPopup.setBackgroundDrawable(new BitmapDrawable());
        flashButton = contentView.findViewById(R.id.img_set_flash);
        timerButton = contentView.findViewById(R.id.img_set_timer);
        blurButton = contentView.findViewById(R.id.img_set_blur);
        vgiButton = contentView.findViewById(R.id.img_set_vgi);
        flashButton.setImageResource(flashMode.getResId());
        timerButton.setImageResource(timerMode.getResId());
        blurButton.setImageResource(blurMode.getResId());
        vgiButton.setImageResource(effectMode.getResId());
        contentView.findViewById(R.id.btn_set_flash).setOnClickListener(new FlashClickListener());
        contentView.findViewById(R.id.btn_set_timer).setOnClickListener(new TimerClickListener());
        contentView.findViewById(R.id.btn_set_blur).setOnClickListener(new BlurClickListener());
        contentView.findViewById(R.id.btn_set_vgi).setOnClickListener(new EffectClickListener());
        // Anchored below the settings button and shifted 20 px to the right.
        settingsPopup.showAsDropDown(findViewById(R.id.btn_set),20,0);
    }

    /**
     * Ok finishes the activity with RESULT_CANCELED; Cancel only closes the dialog.
     */
    protected void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Exit without saving?");
        builder.setTitle("Prompt");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Starts from the framework's config_showNavigationBar flag when that resource exists. The
     * qemu.hw.mainkeys system property, read through reflection on android.os.SystemProperties,
     * then overrides it: "1" means no bar, "0" forces a bar, and anything else keeps the flag. A
     * reflection failure is logged and the flag stands.
     */
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Log.w("CameraView", e);
        }
        return hasNavigationBar;
    }

    /**
     * Maps the touch into the camera's -1000..1000 area coordinates: the screen x is negated and
     * becomes the vertical range, and the screen y becomes the horizontal range. It builds a box
     * of about 200 units around that point, pushes any edge within 100 units of a border out to
     * ±1000, and sets the box as a single metering area of weight 800.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setMeteringArea(int x,int y){
        if (cameraParams.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> list = new ArrayList();
            // Integer maths. Example on a 1080 × 1920 screen touching (540, 960): left = -1000,
            // top = 0 and bottom = 0; then right = -100, left = -100, bottom = 100 and top = 100,
            // giving Rect(-100, -100, 100, 100).
            int left = -1 * x * 2000 /ScreenUtil.getScreenWidth(CameraActivity.this);
            int top = left + 1000;
            int bottom = y * 2000 /ScreenUtil.getScreenHeight(CameraActivity.this) - 1000;
            int right;
            if(bottom < -900){
                right = -1000;
            }else {
                right = bottom - 100;
            }
            if(top < -900){
                left = -1000;
            }else {
                left = top - 100;
            }
            if(bottom > 900){
                bottom = 1000;
            }else {
                bottom += 100;
            }
            if(top > 900){
                top = 1000;
            }else {
                top += 100;
            }

            // the sensor is rotated against the screen, so the screen's y range goes first
            Rect focusRect = new Rect(right, left, bottom, top);
            Camera.Area focusArea = new Camera.Area(focusRect, 800);
            list.add(focusArea);
            cameraParams.setMeteringAreas(list);
        }
        // Continuous-picture focus is set even when the camera supports no metering areas.
        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    /**
     * Waits 100 ms on a new thread, then posts an autofocus call to the main-thread handler if a
     * camera is still held; when focusing completes, the callback cancels autofocus again.
     */
    private void autoFocusDelayed() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (cameraController.camera != null) {
                    handler.post(new AutoFocusRunnable());
                }
            }
            class AutoFocusRunnable implements Runnable {
                public void run() {
                    try {
                        cameraController.camera
                                .autoFocus(new CancelFocusCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                class CancelFocusCallback implements Camera.AutoFocusCallback {
                    public void onAutoFocus(boolean success,
                                            Camera camera) {
                        camera.cancelAutoFocus();
                    }
                }
            }
        }.start();
    }
}
