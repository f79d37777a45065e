/*
 * Shows one photo for editing and saves the composed result. The photo arrives as a shared stream
 * Uri, as a "uri" string extra, or, when that extra is "edit", as a bitmap handed over through
 * BitmapCache.resultBitmap. Filters always run on sourceBitmap. Rotate and mirror act on the image
 * view, and stickers, text and the snap label are layered by EditView. Saving composes
 * resultBitmap at the source size, writes it as a PNG through BitmapSaver and opens ShareActivity
 * with the saved uri. The hasChanges flag, set by the editing buttons and cleared by save,
 * controls whether the save button shows and whether leaving asks for confirmation.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.filter.FilterListBuilder;
import fortune.camera.makemeselfiecamera.resource.FilterItem;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import fortune.camera.makemeselfiecamera.util.FilterUtil;
import fortune.camera.makemeselfiecamera.view.DragSnapView;
import fortune.camera.makemeselfiecamera.view.EditImageViewTouch;
import fortune.camera.makemeselfiecamera.view.EditView;
import fortune.camera.makemeselfiecamera.widget.EditFilterBar;
import fortune.camera.makemeselfiecamera.widget.SnapEditView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GpuFilterTask;
import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.bitmap.BitmapCallback;
import mobi.alriro.lib.bitmap.BitmapLoaderHelper;
import mobi.alriro.lib.bitmap.output.save.BitmapSaver;
import mobi.alriro.lib.bitmap.output.save.SaveDir;
import mobi.alriro.lib.bitmap.output.save.SaveDoneListener;
import mobi.alriro.lib.io.ImageFiles;
import mobi.alriro.lib.filter.gpu.FilterCreator;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.filter.callback.FilterCallback;
import mobi.alriro.lib.cache.BitmapCache;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.KeyboardResizeHelper;
import mobi.alriro.lib.instatextview.textview.TextEditorView;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.stickeremoji.activity.StickerActivity;
import mobi.alriro.stickeremoji.model.StickerData;
import mobi.alriro.stickeremoji.model.StickerHistory;
import mobi.alriro.stickeremoji.model.StickerItem;

@SuppressLint("NewApi")
public class SingletonEditActivity extends BaseProgressActivity implements View.OnClickListener {
    /**
     * The unfiltered photo. Each filter is applied to this bitmap, never to an earlier filtered
     * result, and its width and height set the size of the saved image.
     */
    private Bitmap sourceBitmap;
    /**
     * Composed output built by generateResultBitmap. It is recycled and rebuilt on every save.
     */
    private Bitmap resultBitmap;
    /**
     * Null whenever the filter bar is not attached to editView; toggleFilterPanel uses that null
     * to choose between opening and closing the bar.
     */
    private EditFilterBar filterSelectorView;

    private FrameLayout rootLayout;
    private RelativeLayout editLayout;
    private EditView editView;
    private EditImageViewTouch editImageView;

    private ImageView backButton;
    private FrameLayout filterButton;
    private ImageView saveButton;
    private FrameLayout textButton;
    private FrameLayout snapButton;
    private FrameLayout mirrorButton;
    private FrameLayout rotateButton;
    private FrameLayout emojiButton;
    private TextEditorView textEditView;

    private FilterType filter;
    /**
     * Category of the last chosen filter. It starts at Original and is used to reselect the
     * matching row when the bar is opened again.
     */
    private FilterUtil.AgeGroup filterCategory = FilterUtil.AgeGroup.Original;

    /**
     * Static, so the count is kept across instances of this activity within the process; onClick
     * increments it before each save.
     */
    private static int saveCount;

    private boolean fromShare;

    /**
     * Passed to ShareActivity when the handler receives message 1.
     */
    private String shareUri;

    private SnapEditView textInputPanel;
    private Uri imageUri;
    private LinearLayout singletonBar;
    /**
     * Set true by every editing button and false by save. onClick mirrors it into the save
     * button's visibility after each click, and exitEditor asks for confirmation while it is true.
     */
    private boolean hasChanges = false;
    ImageView rotateIcon , filterIcon , emojiIcon , textIcon , snapIcon , mirrorIcon;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgress();
                    Intent data = new Intent(SingletonEditActivity.this, ShareActivity.class);
                    data.putExtra("uri", shareUri);
                    startActivity(data);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleton_edit);
        // Views must be bound before the intent is read, because the "edit" branch calls
        // setEditBitmap, which uses editView.
        initViews();

        // A send intent with a MIME type carries the image as the EXTRA_STREAM parcelable Uri.
        if (Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().getType() != null) {
            fromShare = true;
            imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        } else {
            // Otherwise the "uri" extra decides: "edit" takes the bitmap already held in
            // BitmapCache, and any other string is parsed as a Uri.
            String image = getIntent().getStringExtra("uri");
            if ("edit".equals(image)) {
                fromShare = false;
                sourceBitmap = BitmapCache.resultBitmap;
                // Clearing the holder moves ownership to sourceBitmap. onDestroy then recycles
                // this bitmap once, through sourceBitmap, instead of also through
                // BitmapCache.resultBitmap.
                BitmapCache.resultBitmap = null;
                setEditBitmap(sourceBitmap);
            } else {
                fromShare = true;
                imageUri = Uri.parse(image);
            }
        }

        // Only the Uri paths load asynchronously; the BitmapCache path has already been shown
        // synchronously above. The device's maximum bitmap side is passed as the size limit.
        if (imageUri != null) {
            BitmapLoaderHelper.loadBitmap(this, imageUri, DeviceUtils.getMaxBitmapSide(),new LoadBitmapListener());
        }
        KeyboardResizeHelper.attach(this);
    }

    /**
     * Replaces the source photo when loading finishes. Any previous source is recycled first, so
     * only one source bitmap is held, and the new one is then displayed.
     */
    class LoadBitmapListener implements BitmapCallback {
        @Override
        public void onBitmapLoaded(Bitmap bit) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            sourceBitmap = bit;
            setEditBitmap(sourceBitmap);
        }

    }

    /**
     * Starts from the framework boolean config_showNavigationBar, staying false when that resource
     * id is not found (id 0). It then reads the qemu.hw.mainkeys property through reflection on
     * android.os.SystemProperties: "1" forces false, "0" forces true, and any other value keeps
     * the resource result. If the reflection throws, the trace is printed and the resource result
     * is returned.
     */
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // the qemu.hw.mainkeys system property overrides the resource flag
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

    /**
     * Binds the views, sends every button's clicks and clicks on editView itself to onClick, and
     * sets the initial save button visibility from hasChanges.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        editLayout = findViewById(R.id.singleton_edit_layout);
        editView = findViewById(R.id.view_singleton);
        editImageView = findViewById(R.id.img_user_edit);



        backButton = findViewById(R.id.btn_singleton_back);
        emojiButton = findViewById(R.id.btn_singleton_emoji);
        filterButton = findViewById(R.id.btn_singleton_filter);
        saveButton = findViewById(R.id.btn_singleton_save);
        textButton = findViewById(R.id.btn_singleton_text);
        snapButton = findViewById(R.id.btn_singleton_snap);
        mirrorButton = findViewById(R.id.btn_singleton_mirror);
        rotateButton = findViewById(R.id.btn_singleton_rotate);
        singletonBar = findViewById(R.id.singleton_bar);


        rotateIcon = findViewById(R.id.img_singleton_rotate);
        filterIcon  = findViewById(R.id.img_singleton_filter);
        emojiIcon  = findViewById(R.id.img_singleton_emoji);
        textIcon  = findViewById(R.id.img_singleton_text);
        snapIcon  = findViewById(R.id.img_singleton_snap);
        mirrorIcon  = findViewById(R.id.img_singleton_mirror);


        // Registering editView as a click target lets a tap on the image close an open filter bar
        // (the view_singleton case in onClick).
        editView.setOnClickListener(this);
        textButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        editView.setActivity(this);
        if(hasChanges) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.INVISIBLE);
        }
        // Lets a double tap on a snap label reopen the text panel for that label.
        editView.setSnapListener(new SnapListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * This activity owns the source and result bitmaps and both BitmapCache bitmaps, so it
     * recycles all of them here. It also deletes the "brush" file and releases its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        // The bar is detached from editView before release, in the same order as
        // RemoveFilterRunnable.
        if (filterSelectorView != null) {
            editView.removeView(filterSelectorView);
            filterSelectorView.release();
            filterSelectorView = null;
        }

        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        if (BitmapCache.originalBitmap != null && !BitmapCache.originalBitmap.isRecycled()) {
            BitmapCache.originalBitmap.recycle();
            BitmapCache.originalBitmap = null;
        }

        if (BitmapCache.editBitmap != null && !BitmapCache.editBitmap.isRecycled()) {
            BitmapCache.editBitmap.recycle();
            BitmapCache.editBitmap = null;
        }

        ImageFiles.deleteFile("brush");

        if (editView != null) {
            editView.release();
        }

        // The image view's bitmap is recycled and its drawable is then cleared, so the view is
        // never left holding a recycled bitmap.
        if (editImageView != null) {
            editImageView.recycleBitmap();
            editImageView.setImageBitmap(null);
            ViewRecycler.recycle(editImageView);
        }
    }

    /**
     * Hands the sticker's bitmap to editView; onActivityResult calls this once for each picked
     * sticker.
     */
    private void addSticker(StickerItem item) {
        editView.applyBitmap(item.getBitmap());
    }


    /**
     * A removed snap needs no action here. A double tap on a label opens the text panel with that
     * label selected.
     */
    class SnapListener implements DragSnapView.SnapListener {

        @Override
        public void onSnapRemoved() {
        }

        @Override
        public void onLabelDoubleTapped(TextView label) {
            showTextPanel(label);
        }
    }

    /**
     * The result is posted through runOnUiThread, so the view is updated on the UI thread
     * whichever thread delivers the filtered bitmap.
     */
    class FilterBitmapCallback implements FilterCallback {
        @Override
        public void onFiltered(Bitmap bitmap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setEditBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Null or recycled bitmaps are ignored, and the image currently shown stays in place.
     */
    protected void setEditBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            editView.setImageBitmap(bitmap);
        }
    }

    /**
     * Always filters sourceBitmap. Choosing filter A and then filter B therefore shows B over the
     * original photo, not B over A. A null filter does nothing.
     */
    private void applyFilter(FilterType filter) {
        if (filter != null) {
            GpuFilterTask.process(sourceBitmap, FilterCreator.createFilter(this, filter),
                    new FilterBitmapCallback());
        }
    }

    @Override
    public void onClick(View v) {
        // Each editing case resets all six icons to their normal drawable except its own pressed
        // variant, then sets hasChanges. After the switch, the save button visibility is synced
        // with hasChanges.
        switch (v.getId()) {
            case R.id.btn_singleton_back:
                exitEditor();
                break;
            case R.id.btn_singleton_filter:
                rotateIcon.setImageResource(R.drawable.img_rotate);
                filterIcon.setImageResource(R.drawable.img_edit_filter2_d);
                emojiIcon.setImageResource(R.drawable.img_edit_emoji);
                textIcon.setImageResource(R.drawable.img_edit_text);
                snapIcon.setImageResource(R.drawable.img_snap);
                mirrorIcon.setImageResource(R.drawable.img_mirror);
                hasChanges = true;
                // A second tap on the filter button while the bar is open slides it down and
                // removes it.
                toggleFilterPanel();
                break;
            case R.id.btn_singleton_text:
                rotateIcon.setImageResource(R.drawable.img_rotate);
                filterIcon.setImageResource(R.drawable.img_edit_filter2);
                emojiIcon.setImageResource(R.drawable.img_edit_emoji);
                textIcon.setImageResource(R.drawable.img_edit_text_d);
                snapIcon.setImageResource(R.drawable.img_snap);
                mirrorIcon.setImageResource(R.drawable.img_mirror);
                hasChanges = true;
                openTextEditor();
                break;
            case R.id.btn_singleton_snap:
                rotateIcon.setImageResource(R.drawable.img_rotate);
                filterIcon.setImageResource(R.drawable.img_edit_filter2);
                emojiIcon.setImageResource(R.drawable.img_edit_emoji);
                textIcon.setImageResource(R.drawable.img_edit_text);
                snapIcon.setImageResource(R.drawable.img_snap_pressed);
                mirrorIcon.setImageResource(R.drawable.img_mirror);
                hasChanges = true;
                // The snap rectangle is refreshed before the panel opens. Null means no existing
                // label is preselected.
                editView.updateSnapRect();
                showTextPanel(null);
                break;
            case R.id.btn_singleton_rotate:
                rotateIcon.setImageResource(R.drawable.img_rotate_pressed);
                filterIcon.setImageResource(R.drawable.img_edit_filter2);
                emojiIcon.setImageResource(R.drawable.img_edit_emoji);
                textIcon.setImageResource(R.drawable.img_edit_text);
                snapIcon.setImageResource(R.drawable.img_snap);
                mirrorIcon.setImageResource(R.drawable.img_mirror);
                hasChanges = true;
                rotateImage();
                break;
            case R.id.btn_singleton_emoji:
                rotateIcon.setImageResource(R.drawable.img_rotate);
                filterIcon.setImageResource(R.drawable.img_edit_filter2);
                emojiIcon.setImageResource(R.drawable.img_edit_emoji_d);
                textIcon.setImageResource(R.drawable.img_edit_text);
                snapIcon.setImageResource(R.drawable.img_snap);
                mirrorIcon.setImageResource(R.drawable.img_mirror);
                hasChanges = true;
                editView.clearStickerHighlight();
                openStickerPicker();
                break;
            case R.id.btn_singleton_mirror:
                rotateIcon.setImageResource(R.drawable.img_rotate);
                filterIcon.setImageResource(R.drawable.img_edit_filter2);
                emojiIcon.setImageResource(R.drawable.img_edit_emoji);
                textIcon.setImageResource(R.drawable.img_edit_text);
                snapIcon.setImageResource(R.drawable.img_snap);
                mirrorIcon.setImageResource(R.drawable.img_mirror_pressed);
                hasChanges = true;
                mirrorImage();
                break;
            case R.id.btn_singleton_save:
                rotateIcon.setImageResource(R.drawable.img_rotate);
                filterIcon.setImageResource(R.drawable.img_edit_filter2);
                emojiIcon.setImageResource(R.drawable.img_edit_emoji);
                textIcon.setImageResource(R.drawable.img_edit_text);
                snapIcon.setImageResource(R.drawable.img_snap);
                mirrorIcon.setImageResource(R.drawable.img_mirror);
                // Clearing the flag here hides the save button once the switch ends.
                hasChanges = false;
                // An open bar slides down over 400 ms. HideFilterRunnable is posted with the same
                // 400 ms delay, so the bar is detached only when the slide ends.
                if (filterSelectorView != null) {
                    filterSelectorView.clearAnimation();
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                            filterSelectorView.getHeight());
                    animation.setDuration(400);
                    filterSelectorView.startAnimation(animation);
                    new Handler().postDelayed(new HideFilterRunnable(), 400);
                }

                // The count is taken before the save runs, whether or not the save succeeds.
                saveCount++;
                saveImage();
                break;
            case R.id.view_singleton:
                // A tap on the image slides an open bar down over 400 ms and then removes it
                // through ClearFilterRunnable. That runnable sets hasChanges true only after the
                // visibility sync below has already run for this click.
                if (filterSelectorView != null) {
                    filterSelectorView.clearAnimation();
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                            filterSelectorView.getHeight());
                    animation.setDuration(400);
                    filterSelectorView.startAnimation(animation);
                    new Handler().postDelayed(new ClearFilterRunnable(), 400);
                }
                break;
        }

        if (hasChanges) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.INVISIBLE);
        }
    }

    public void mirrorImage() {
        // Flips the view's mirror flag on each call; invalidate makes the view redraw with the new
        // flag.
        editImageView.setMirrorImg(!editImageView.isMirror());
        editImageView.invalidate();
    }

    /**
     * Adds 90 degrees on each tap and wraps 360 back to 0, giving the cycle 0, 90, 180, 270, 0.
     * Sticker focus is cleared and the snap rectangle refreshed at once. The edit view reset, the
     * brush hide reset and the sticker and snap relayout are posted to run 100 ms later.
     */
    public void rotateImage() {
        editImageView.setRotate(90 + editImageView.getRotate());
        if(editImageView.getRotate() == 360) {
            editImageView.setRotate(0);
        }
        editImageView.invalidate();
        editView.clearStickerFocus();
        editView.updateSnapRect();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editView.onReset();
                if (editView.isBrushVisible()) {
                    editView.clearBrushHide();
                }
                editView.layoutStickerView();
                editView.layoutSnapView();
            }
        }, 100);
    }

    /**
     * With unsaved changes, shows an Ok/Cancel dialog: Ok sets result code 3 and finishes, and
     * Cancel only dismisses it. Without changes, finishes at once without setting a result.
     */
    protected void exitEditor() {
        if (hasChanges) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Exit without saving?");

            builder.setTitle("Prompt");

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(3);
                    finish();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } else {
            finish();
        }
    }

    /**
     * Builds a panel only when none is open, so a call while one is showing does nothing and its
     * label is ignored. The snap is hidden while the panel is up, and each listener callback shows
     * it again and closes the panel. Remove clears the snap, alpha confirm sets only its alpha,
     * and text confirm sets its text and alpha.
     */
    public void showTextPanel(TextView label) {
        if (textInputPanel == null) {
            textInputPanel = new SnapEditView(this);
            textInputPanel.setListener(new SnapEditView.SnapEditListener() {
                @Override
                public void onTextRemoved() {
                    editView.showSnap();
                    editView.clearSnap();
                    hideTextPanel();
                }

                @Override
                public void onAlphaConfirmed(int progress) {
                    editView.showSnap();
                    editView.setSnapAlpha(progress);
                    hideTextPanel();
                }

                @Override
                public void onTextConfirmed(CharSequence text, int alpha) {
                    editView.setSnapText(text);
                    editView.showSnap();
                    editView.setSnapAlpha(alpha);
                    hideTextPanel();
                }
            });
            if (label != null){
                textInputPanel.setSelectText(label);
            }
            textInputPanel.show();
            editView.hideSnap();
            rootLayout.addView(textInputPanel);
        }
    }

    /**
     * Detaches the panel and drops the reference, so the next showTextPanel builds a fresh one
     * with a fresh listener.
     */
    public void hideTextPanel(){
        if (textInputPanel != null) {
            rootLayout.removeView(textInputPanel);
            textInputPanel = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //关闭editView的edittextView
            if (textEditView != null && textEditView.handleBackKey()) {
                textEditView = null;
            } else {
                exitEditor();
            }

        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 is the request code used by openStickerPicker. The picked stickers are read from
        // the static StickerData.items, not from the intent, and the result is processed only when
        // data is non-null.
        if (data != null && requestCode == 4097) {
            List<StickerItem> items = StickerData.items;
            if (items != null) {
                for (StickerItem stickerItem : items) {
                    addSticker(stickerItem);
                    StickerHistory.getInstance(getApplicationContext()).addUsage(stickerItem);
                }
                // Clearing the shared list keeps the same picks from being added again by a later
                // result.
                StickerData.items = null;
            }
        }
    }

    /**
     * 滤镜按钮动，向上动画
     */
    class ShowFilterRunnable implements Runnable {
        @Override
        public void run() {
            // The bar was created INVISIBLE and becomes visible only here. It slides up from one
            // bar height below its place to 0 over 300 ms.
            if (filterSelectorView != null) {
                filterSelectorView.setVisibility(View.VISIBLE);
                filterSelectorView.clearAnimation();

                TranslateAnimation animation = new TranslateAnimation(0, 0,
                        filterSelectorView.getHeight(), 0);
                animation.setDuration(300);
                filterSelectorView.startAnimation(animation);
            }
        }
    }

    /**
     * 移除滤镜栏
     */
    class RemoveFilterRunnable implements Runnable {
        @Override
        public void run() {
            if (filterSelectorView != null) {
                editView.removeView(filterSelectorView);
                // Release runs only on this close path and in onDestroy. Nulling the field makes
                // the next filter tap build a new bar.
                filterSelectorView.release();
                filterSelectorView = null;
            }
        }
    }

    /**
     * Removes the bar without calling release, after a save; the save has already cleared
     * hasChanges.
     */
    class HideFilterRunnable implements Runnable {
        @Override
        public void run() {
            if (filterSelectorView != null) {
                editView.removeView(filterSelectorView);
                filterSelectorView = null;
            }
        }
    }

    class ClearFilterRunnable implements Runnable {
        @Override
        public void run() {
            // Detaches the bar without releasing it and marks the image as changed.
            editView.removeView(filterSelectorView);
            filterSelectorView = null;
            hasChanges = true;
        }
    }

    /**
     * With no bar, creates one INVISIBLE at the bottom of editView and posts ShowFilterRunnable 10
     * ms later to reveal it. ShowFilterRunnable reads the bar's height for its start offset. With
     * a bar open, slides it down over 300 ms and posts RemoveFilterRunnable with the same 300 ms
     * delay.
     */
    private void toggleFilterPanel() {
        if (filterSelectorView == null) {
            filterSelectorView = new EditFilterBar(this);
            filterSelectorView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            filterSelectorView.setLayoutParams(params);
            editView.addView(filterSelectorView);
            new Handler().postDelayed(new ShowFilterRunnable(), 10);
            // The bar reselects the last chosen filter: the row of its category in the bar's list.
            List<FilterItem> rows = new ArrayList<FilterItem>();
            FilterListBuilder.populateFilters(rows);
            // The loop keeps the last row whose category matches, not the first. With no match,
            // position stays 0. For example, if the rows' categories are [Original, X, X] and
            // filterCategory is X, position ends at 2.
            int position = 0;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getCategory() == filterCategory) {
                    position = i;
                }
            }
            filterSelectorView.scrollToPosition(position, true);
            filterSelectorView.setPosition(position);
            filterSelectorView.setEditFilterSelectorListener(new FilterSelectListener());
        } else {
            filterSelectorView.clearAnimation();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                    filterSelectorView.getHeight());
            animation.setDuration(300);
            filterSelectorView.startAnimation(animation);
            new Handler().postDelayed(new RemoveFilterRunnable(), 300);
        }
    }

    /**
     * Stores the chosen type, starts filtering the source photo, and records the category used to
     * reselect this row when the bar is reopened.
     */
    class FilterSelectListener implements EditFilterBar.EditFilterSelectListener {

        @Override
        public void onFilterSelected(FilterItem item) {
            filter = item.getFilterType();
            applyFilter(filter);
            filterCategory  = item.getCategory();
        }

    }

    private void openStickerPicker() {
        Intent intent = new Intent(this, StickerActivity.class);
        intent.putExtra("remove", true);
        // The request code must equal the 4097 checked in onActivityResult, or the picks are never
        // added.
        startActivityForResult(intent, 4097);
    }

    private void openTextEditor() {
        // The editor is built on a later pass of the main looper, not inside the click handler.
        new Handler().post(new AddTextRunnable());
    }


    /**
     * Overlays a new TextEditorView on rootLayout and starts a new text item. The text view draws
     * onto editView's surface, which stays hidden while the editor is open. Closing detaches the
     * editor and clears textEditView, the field that onKeyDown checks, and finishing refreshes
     * editView's sticker panels.
     */
    class AddTextRunnable implements Runnable {
        @Override
        public void run() {
            textEditView = new TextEditorView(
                    getApplicationContext());
            textEditView.setFinishEditTextCall(new TextEditFinishCallback());
            rootLayout.addView(textEditView);
            textEditView.addNewText();
            textEditView.getShowTextView().setStickerCanvasView(editView.getSurfaceView());
            editView.getSurfaceView().setVisibility(View.INVISIBLE);
            textEditView.setOnFinishListener(new TextChangeListener());
        }

        class TextChangeListener implements TextEditorView.OnFinishListener {
            @Override
            public void onFinish() {
                editView.refreshStickerPanels();
            }
        }

        class TextEditFinishCallback implements TextEditorView.FinishEditTextCall {
            @Override
            public void onEditDone() {
            }

            @Override
            public void onEditClose() {
                rootLayout.removeView(textEditView);
                textEditView = null;
            }
        }
    }


    /**
     * Works like AddTextRunnable but opens an existing TextDrawer for editing, and sets no
     * OnFinishListener. On close, applyTextChanges runs after the editor is detached and before
     * the reference is dropped.
     */
    public void addTextSticker(final TextDrawer sticker) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                textEditView = new TextEditorView(
                        getApplicationContext());
                textEditView.setFinishEditTextCall(new TextEditFinishCallback());
                rootLayout.addView(textEditView);
                textEditView.editText(sticker);
                textEditView.getShowTextView().setStickerCanvasView(editView.getSurfaceView());
                editView.getSurfaceView().setVisibility(View.INVISIBLE);
            }

            class TextEditFinishCallback implements TextEditorView.FinishEditTextCall {
                @Override
                public void onEditDone() {
                }

                @Override
                public void onEditClose() {
                    rootLayout.removeView(textEditView);
                    editView.applyTextChanges();
                    textEditView = null;
                }
            }
        });
    }


    /**
     * The result bitmap is composed before the progress dialog shows. Failure hides the dialog and
     * shows a toast. Success hides it and opens ShareActivity with the saved uri string.
     */
    protected void saveImage() {
        generateResultBitmap();

        showProgress();

        BitmapSaver.saveBitmap(this, resultBitmap, SaveDir.APPDIR, Bitmap.CompressFormat.PNG, new SaveDoneListener() {
            @Override
            public void onSaveFailed(Exception e) {
                hideProgress();
                Toast.makeText(SingletonEditActivity.this, "Save Failed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSaveDone(String uri, Uri contenturi) {
                hideProgress();
                Intent data = new Intent(SingletonEditActivity.this, ShareActivity.class);
                data.putExtra("uri", uri);
                startActivity(data);
            }
        });
    }

    /**
     * Builds resultBitmap at the source bitmap's width and height. Any earlier result is recycled
     * first. Any exception leaves resultBitmap null, so saveImage reports the save as failed
     * instead of saving a blank image. An active brush is cleared before composing.
     */
    protected void generateResultBitmap() {
        if (editView.isBrushVisible()) {
            editView.clearBrush();
        }

        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        try {
            // Both editView and sourceBitmap are dereferenced below, so the size call depends on
            // both being set.
            if (editView == null || sourceBitmap == null) {
                resultBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("EditFilter", filterCategory.name());
                map.put("EditBrush", editView.isBrushVisible() ? "YES" : "NO");
            }
            // The output size follows the source photo, not the on-screen view: a 1080 by 1920
            // source gives a 1080 by 1920 result however small the preview is.
            resultBitmap = editView.createResultBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("EditFilter", filterCategory.name());
            map.put("EditBrush", editView.isBrushVisible() ? "YES" : "NO");
        } catch (Exception e) {
            e.printStackTrace();
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a queued message 1, so ShareActivity is not started while this activity is paused.
        handler.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation bar spacer is recomputed on every resume. A visible brush has its hide
        // state cleared.
        updateNavigationBarLayout();
        if (editView.isBrushVisible()) {
            editView.clearBrushHide();
        }
    }

    /**
     * Uses the framework dimen navigation_bar_height only when that resource exists and
     * hasNavigationBar reports a bar; otherwise the height stays 0 and the bottom spacer
     * collapses. The spacer spans the screen width at the bottom, and editLayout is sized to the
     * full screen from the top.
     */
    private void updateNavigationBarLayout() {
        Resources resources = this.getResources();
        int navigationBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        if (navigationBarId > 0 && hasNavigationBar(this)) {
            navigationBarHeight = resources.getDimensionPixelSize(navigationBarId);
        }

        View navigationBarView = findViewById(R.id.bg_bar_4);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(this), navigationBarHeight);
        params.gravity = Gravity.BOTTOM;
        navigationBarView.setLayoutParams(params);
        navigationBarView.setBackgroundColor(Color.parseColor("#f4f4f4"));

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(this)
                , ScreenUtil.getScreenHeight(this));
        contentParams.gravity = Gravity.TOP;
        editLayout.setLayoutParams(contentParams);
    }

}
