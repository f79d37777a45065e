/*
 * Shows a captured photo with a GPU filter applied, then lets the user save it, share it or open
 * it for further editing. onCreate takes the photo either from a file path or from the static
 * BitmapCache slot, and runs GpuFilterTask with a filter group built by createFilter. The filtered
 * result replaces sourceBitmap on the UI thread and stops the loading spinner. Save, share and
 * adjust all first call renderResultBitmap, which asks EditView for a full-size output bitmap.
 * Bitmaps pass between activities through BitmapCache fields, so each hand-off recycles the old
 * cached bitmap unless it is the same object.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.view.EditView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GpuFilterTask;
import mobi.alriro.lib.bitmap.output.save.BitmapSaver;
import mobi.alriro.lib.bitmap.output.save.SaveDir;
import mobi.alriro.lib.bitmap.output.save.SaveDoneListener;
import mobi.alriro.lib.cache.BitmapCache;
import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.filter.gpu.FilterCreator;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.base.GpuFilterGroup;
import mobi.alriro.lib.filter.gpu.effect.TopLayerFilter;
import mobi.alriro.lib.filter.callback.FilterCallback;

public class BananaEditActivity extends BaseProgressActivity {
    /**
     * Set to true as soon as a save starts, not when it succeeds, so confirmExit closes without
     * the dialog even while the save is still running.
     */
    private boolean saved;
    /**
     * Built during construction on the UI thread, so it handles messages on the main looper;
     * background threads send it codes 1 and 2 to stop the spinner.
     */
    private Handler handler=new MessageHandler();
    private int watermarkId=0;
    private Bitmap resultBitmap, sourceBitmap;
    private String imagePath;
    private EditView editView;
    private CameraOptions.BlurMode blurMode;
    private CameraOptions.ShadowMode vignetteMode;
    private FilterType filterType;
    private LinearLayout tipsLayout;
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;
    /**
     * Starts from the group FilterCreator returns for the chosen type and adds a blur pass for
     * BLUR_1 or BLUR_2 and a vignette pass when shadow is ON. Every TopLayerFilter is then moved
     * to the end so that it runs after those added passes.
     */
    private GpuFilterGroup createFilter(FilterType ft , CameraOptions.BlurMode bm,CameraOptions.ShadowMode sm) {
        GpuFilterGroup f = (GpuFilterGroup) FilterCreator.createFilter(getApplicationContext(), ft);
        switch(bm){
            case BLUR_1:f.addFilter(FilterCreator.createFilter(getApplicationContext(), FilterType.VIGNETTE_BLUR));break;
            case BLUR_2:
                f.addFilter(FilterCreator.createFilter(getApplicationContext(), FilterType.VIGNETTE_ZOOM));break;
            default:
                break;
        }

        switch(sm){
            case ON:
                f.addFilter(FilterCreator.createFilter(getApplicationContext() ,FilterType.VIGNETTE_NORMAL));break;
            default:
                break;
        }
        // 把TopLayerFilter移到滤镜组的最后
        List<BaseFilter> filters = f.getFilters();
        List<Integer> ios= new ArrayList<Integer>();
        List<BaseFilter> fs= new ArrayList<BaseFilter>();
        for (BaseFilter ff:filters) {
            if (ff instanceof TopLayerFilter) {
                ios.add(filters.indexOf(ff));
                fs.add(ff);
            }
        }
        // 从后往前删除，避免下标错位
        for (int j = ios.size() - 1; j >= 0; j--) {
            // The Integer is cast to int so that List.remove(int index) is called rather than
            // remove(Object). For indices [1, 3], index 3 is removed first, and index 1 still
            // points at the right filter.
            filters.remove((int) ios.get(j));
        }
        // Re-adding keeps the order the layers had among themselves, e.g. [base, top, blur,
        // vignette] becomes [base, blur, vignette, top].
        for (BaseFilter ff:fs) {
            f.addFilter(ff);
        }
        return f;
    }
    private VelocityTracker velocityTracker ;
    private float touchStartY,touchCurrentY,touchStartX,touchCurrentX;
    /**
     * A tracker is obtained lazily on the first event after creation or after
     * recycleVelocityTracker, and it collects every dispatched event.
     */
    private void trackVelocity(MotionEvent event){
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Starts from the framework bool resource config_showNavigationBar, with false if the resource
     * is absent. The qemu.hw.mainkeys system property, read by reflection, then overrides it: "1"
     * means hardware keys and no bar, "0" forces a bar. Any other value, or a reflection failure,
     * keeps the resource value.
     */
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }
    class TipsCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
    }
/**
 * Shows the tips panel only on the first save ever, using the "edit"/"tag" preference, and hides
 * it on later saves; the save itself runs every time.
 */
class SaveClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if(shouldShowEditTips()) {
            markEditTagShown();
            tipsLayout.setVisibility(View.VISIBLE);
        }else tipsLayout.setVisibility(View.INVISIBLE);
        saveImage();
    }
}
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            confirmExit();
        }
    }

    /**
     * Renders the output, moves it into BitmapCache.resultBitmap for SingletonEditActivity, and
     * recycles any older cached bitmap unless it is the same object.
     */
    class AdjustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            renderResultBitmap();
            if(BitmapCache.resultBitmap != null&&!BitmapCache.resultBitmap.isRecycled() && BitmapCache.resultBitmap != resultBitmap) 	BitmapCache.resultBitmap.recycle();
            BitmapCache.resultBitmap = resultBitmap;
            // Ownership passes to the cache here. Clearing the field keeps the next
            // renderResultBitmap or onDestroy from recycling a bitmap that the next activity still
            // shows.
            resultBitmap = null;
            Intent newIntent = new Intent(BananaEditActivity.this, SingletonEditActivity.class);
            newIntent.putExtra("uri", "edit");
            BananaEditActivity.this.startActivity(newIntent);
        }
    }

    /**
     * Also publishes the render through BitmapCache.resultBitmap, but keeps its own reference, and
     * passes watermarkId to ShareActivity.
     */
    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            renderResultBitmap();
            if(BitmapCache.resultBitmap != null&&!BitmapCache.resultBitmap.isRecycled() && BitmapCache.resultBitmap != editView.getBitmap()) 	BitmapCache.resultBitmap.recycle();
            BitmapCache.resultBitmap = resultBitmap;
            Intent newIntent = new Intent(BananaEditActivity.this, ShareActivity.class);
            newIntent.putExtra("watermarkId", watermarkId);
            newIntent.putExtra("uri", "edit");
            startActivity(newIntent);
        }
    }


    /**
     * showPreview shows sourceBitmap as it is at this point, which is the unfiltered photo;
     * FilterResultListener shows the preview again once the filter is done.
     */
    private void initViews() {
        editView= findViewById(R.id.user_edit);
        showPreview();
        findViewById(R.id.btn_edit_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.btn_edit_save).setOnClickListener(new SaveClickListener());
        findViewById(R.id.btn_edit_adjust).setOnClickListener(new AdjustClickListener());
        findViewById(R.id.btn_edit_share).setOnClickListener(new ShareClickListener());
    }
    /**
     * Called on ACTION_UP so that each gesture starts with a new tracker from trackVelocity.
     */
    private void recycleVelocityTracker()
    {
        velocityTracker.recycle();
        velocityTracker = null;
    }
    /**
     * 竖直滑动速度
     */
    private int getVerticalVelocity()
    {
        // Units of 1000 give pixels per second; only the size of the speed matters, so the sign is
        // dropped.
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getYVelocity());
    }

    /**
     * Treats a slow, mostly horizontal drag to the right as a back gesture that finishes the
     * activity. Every event is still passed on to super, so child views also receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getRawX();
                touchStartY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dX,dY,vY;
                touchCurrentY = ev.getRawY();
                touchCurrentX = ev.getRawX();
                dX=(int) (touchCurrentX - touchStartX);
                dY=(int) (touchCurrentY - touchStartY);
                vY=getVerticalVelocity();
                // For example, a drag of 200 px right and 40 px down at 600 px/s finishes. The
                // same drag at 1200 px/s vertical speed, or with 120 px of vertical drift, does
                // not.
                if(dX>150&&dY<100&&dY>-100&&vY<1000)
                {
                   finish();
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private void showPreview(){
        if(editView!=null){
            editView.setImageBitmap(sourceBitmap);
        }
    }

/**
 * Gives bg_bar_2 the full screen width and a height equal to the framework navigation_bar_height,
 * or 0 when there is no bar or no such dimension. It runs on every resume.
 */
private  void applyBottomBarPadding(){
    Resources resources = getResources();
    int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    int height = 0;
    if (id > 0) {
        if(hasNavigationBar(BananaEditActivity.this))
        height = resources.getDimensionPixelSize(id);
    }
    View view= findViewById(R.id.bg_bar_2);
    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(mobi.alriro.lib.util.ScreenUtil.getScreenWidth(BananaEditActivity.this),height);
    lp.gravity=Gravity.BOTTOM;
    view.setLayoutParams(lp);
    view.setBackgroundColor(Color.parseColor("#f4f4f4"));



}
    /**
     * The field is cleared only when a live bitmap was recycled, so calling this twice is
     * harmless.
     */
    private void recycleSourceBitmap(){
        if(sourceBitmap!=null && !sourceBitmap.isRecycled()){
            sourceBitmap.recycle();
            sourceBitmap=null;
        }
    }

    private void markEditTagShown()
    {
        mobi.alriro.lib.util.PreferencesUtil.save(this, "edit", "tag", "1");
    }

    /**
     * Any stored value other than "1", including none, counts as not yet shown.
     */
    private boolean shouldShowEditTips()
    {
        return !"1".equals(mobi.alriro.lib.util.PreferencesUtil.get(this, "edit", "tag"));
    }
    /**
     * Codes 1 and 2 come from the filter and preview threads, and both only stop the spinner; code
     * 4 also shows the save toast.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    stopLoadingAnimation();
                    break;
                case 4:
                    stopLoadingAnimation();
                    Toast.makeText(BananaEditActivity.this, "Save Done!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Used for NOFILTER, where there is nothing to wait for; it stops the spinner by message only
     * if a usable source bitmap exists.
     */
    class ShowPreviewRunnable implements Runnable{
        @Override
        public void run() {
            if(sourceBitmap!=null && !sourceBitmap.isRecycled()){
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Switches to the UI thread before replacing sourceBitmap, so the old bitmap is recycled and
     * the new one shown in one step with no drawing in between. The spinner is then stopped
     * through the handler from a short worker thread.
     */
    class FilterResultListener implements FilterCallback{
        @Override
        public void onFiltered(final Bitmap res) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recycleSourceBitmap();
                    sourceBitmap=res;
                    showPreview();
                    class StopLoadingRunnable implements Runnable{
                        @Override
                        public void run() {
                            if(sourceBitmap!=null&&!sourceBitmap.isRecycled()){
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                    new Thread(new StopLoadingRunnable()).start();
                }
            });
        }
    }

    /**
     * If the loading view's drawable is not an AnimationDrawable, the cast fails and is ignored,
     * leaving the view visible but still.
     */
    private void startLoadingAnimation(){
        loadingView.setVisibility(View.VISIBLE);
        try {
            loadingAnimation = (AnimationDrawable)	loadingView.getDrawable();
            loadingAnimation.start();
        } catch (Exception e) {}
    }

    private void stopLoadingAnimation(){
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        try {
            loadingAnimation = (AnimationDrawable)	loadingView.getDrawable();
            loadingAnimation.stop();
            loadingView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banana_edit);
        loadingView=findViewById(R.id.anim_loading);
        startLoadingAnimation();
        Intent intent=getIntent();
        // The extras are read under the keys "path", "filterType", "blurMode" and "vgniMode".
        // createFilter switches on blurMode and vignetteMode, so those two extras must be present
        // whenever a filter is applied.
        imagePath = intent.getStringExtra("path");
        filterType = (FilterType) intent.getSerializableExtra("filterType");
        blurMode=(CameraOptions.BlurMode)intent.getSerializableExtra("blurMode");
        vignetteMode=(CameraOptions.ShadowMode)intent.getSerializableExtra("vgniMode");
        if(imagePath!=null) {
            try {
                sourceBitmap = BitmapFactory.decodeFile(imagePath);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else if(sourceBitmap==null||sourceBitmap.isRecycled()) {
            // This activity takes over the cached bitmap and clears the slot, so its own recycle
            // calls decide when the bitmap is freed.
            sourceBitmap=BitmapCache.sourceBitmap;
            BitmapCache.sourceBitmap=null;
        }
        tipsLayout = findViewById(R.id.tips_right);
        tipsLayout.setOnClickListener(new TipsCloseListener());
        initViews();
        // NOFILTER skips the GPU pass. Otherwise filtering runs only on a usable bitmap, and the
        // spinner is stopped from the filter callback, or at once when there is no bitmap.
        if(filterType==FilterType.NOFILTER){
            new Thread(new ShowPreviewRunnable()).start();
        }else if(sourceBitmap!=null && !sourceBitmap.isRecycled()){
            GpuFilterTask.process(sourceBitmap,createFilter(filterType,blurMode,vignetteMode) ,new FilterResultListener());
        }else {
            stopLoadingAnimation();
        }
    }

    /**
     * Recycles this activity's bitmaps and the cached ones, which includes any result handed to
     * SingletonEditActivity or ShareActivity through BitmapCache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleSourceBitmap();
        if(resultBitmap!=null && !resultBitmap.isRecycled()){
            resultBitmap.recycle();
        }
        resultBitmap=null;
        if (BitmapCache.sourceBitmap != null && !BitmapCache.sourceBitmap.isRecycled()) {
            BitmapCache.sourceBitmap.recycle();

        }
        BitmapCache.sourceBitmap = null;
        if (BitmapCache.resultBitmap != null && !BitmapCache.resultBitmap.isRecycled()) {
            BitmapCache.resultBitmap.recycle();

        }
        BitmapCache.resultBitmap = null;
        editView.release();
editView=null;
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(4);//移除未处理的消息，避免Handler持有外部类的引用导致其无法被GC回收
    }

    /**
     * Renders a fresh output and saves it as PNG to the app directory. Both success and failure
     * stop the spinner and show a toast.
     */
    public void saveImage(){
        startLoadingAnimation();
        saved=true;
        renderResultBitmap();
        BitmapSaver.saveBitmap(BananaEditActivity.this, resultBitmap, SaveDir.APPDIR, Bitmap.CompressFormat.PNG, new SaveDoneListener() {
            @Override
            public void onSaveFailed(Exception e) {
                stopLoadingAnimation();
                Toast.makeText(BananaEditActivity.this, "Save Failed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSaveDone(String s, Uri uri) {
                stopLoadingAnimation();
                Toast.makeText(BananaEditActivity.this, "Save Done!", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Any previous render is recycled first, so each call holds at most one result. With no
     * EditView or no source, or if EditView throws, a 10×10 ARGB_8888 bitmap is stored instead, so
     * callers never get a null result.
     */
    protected void renderResultBitmap() {
        if(resultBitmap!=null && !resultBitmap.isRecycled()){
            resultBitmap.recycle();
            resultBitmap=null;
        }
                try {
                    resultBitmap=editView != null &&sourceBitmap!=null ? editView.createResultBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight()) : Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                }catch (Exception e){
                    e.printStackTrace();
                    resultBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                }
    }

    /**
     * After a save has started the activity closes at once; otherwise Ok closes it and Cancel only
     * closes the dialog.
     */
    protected void confirmExit() {
        if(saved)finish();
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Exit without saving?");
            builder.setTitle("Prompt");

            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

            // 设置negative按钮的文字：
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * The back key goes through confirmExit, so an unsaved photo asks before closing; false is
     * returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The padding is recomputed on each resume, not once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
       applyBottomBarPadding();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
