/*
 * Runs the collage editing screen. It takes image URIs from the launching intent, builds a
 * template thumbnail strip in onStart and applies the chosen template to the CollageOperationView
 * on the first onResume. The toolbar switches between a whole-collage mode and a single-image
 * mode. In whole-collage mode, CollageBottomBar sits in toolLayout and its tools open template,
 * adjust, background or filter bars. In single-image mode, SinglePicBar plus a per-image FilterBar
 * appear while a piece is selected. Each show method clears the other secondary bars through
 * hideToolBars first. Stickers and replacement photos come back through onActivityResult, and
 * saving writes a PNG before opening ShareActivity.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.resource.ResourceItem;
import fortune.camera.makemeselfiecamera.filter.DefaultBackgroundProvider;
import fortune.camera.makemeselfiecamera.filter.Template;
import fortune.camera.makemeselfiecamera.filter.TemplateRepository;
import fortune.camera.makemeselfiecamera.util.CollageImageLoader;
import fortune.camera.makemeselfiecamera.view.CollageOperationView;
import fortune.camera.makemeselfiecamera.view.TextStickerInterface;
import fortune.camera.makemeselfiecamera.widget.AdjustBarView;
import fortune.camera.makemeselfiecamera.widget.BgImageListView;
import fortune.camera.makemeselfiecamera.widget.CollageBottomBar;
import fortune.camera.makemeselfiecamera.widget.FilterBar;
import fortune.camera.makemeselfiecamera.widget.SinglePicBar;
import fortune.camera.makemeselfiecamera.widget.adapter.BackgroundAdapter;
import fortune.camera.makemeselfiecamera.widget.adapter.CollageAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.filter.FilterHelper;
import mobi.alriro.filter.resource.FilterEffect;
import mobi.alriro.lib.bitmap.BitmapCallback;
import mobi.alriro.lib.bitmap.BitmapLoader;
import mobi.alriro.lib.bitmap.BitmapLoaderHelper;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.bitmap.async.AsyncBitmapLoader;
import mobi.alriro.lib.bitmap.output.save.BitmapSaver;
import mobi.alriro.lib.bitmap.output.save.SaveDir;
import mobi.alriro.lib.bitmap.output.save.SaveDoneListener;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.ImageLayoutOptions;
import mobi.alriro.lib.collage.json.CollageLayoutBuilder;
import mobi.alriro.lib.collage.json.PuzzleLayoutBuilder;
import mobi.alriro.lib.collage.json.PuzzleJsonParser;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.filter.callback.FilterCallback;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.KeyboardResizeHelper;
import mobi.alriro.lib.instatextview.textview.TextEditorView;
import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.stickeremoji.activity.StickerActivity;
import mobi.alriro.stickeremoji.model.StickerData;
import mobi.alriro.stickeremoji.model.StickerHistory;
import mobi.alriro.stickeremoji.model.StickerItem;

/**
 * 编辑拼图的页面
 */

public class CollageActivity extends BaseProgressActivity implements TextStickerInterface,
        CollageAdapter.OnPageClickListener,
        CollageBottomBar.BottomBarListener {

    /**
     * Request code for StickerActivity, checked in onActivityResult; the gallery request uses the
     * literal 2, so the two results stay apart.
     */
    public static int stickerRequestCode = 1;

    //ui
    private RecyclerView templateList;
    /**
     * Central editing view: templates, images, background, shadow, padding, stickers and the final
     * render all go through it.
     */
    private CollageOperationView collageView;
    private CollageBottomBar bottomBar;
    /**
     * Non-null while the single-image menu is in toolLayout; bottomBar is null during that time,
     * and onKeyDown uses this field to pick what Back does.
     */
    private SinglePicBar singlePicMenu;
    /**
     * Either a whole-collage bar wired to PuzzleFilterListener or a selected-image bar wired to
     * LayoutFilterListener, depending on which method built it; every path that drops it removes
     * it from secondaryMenu and calls release().
     */
    private FilterBar filterBar;
    private BgImageListView blurBar;
    private AdjustBarView adjustBar;
    /**
     * Hosts the adjust, filter and background bars; toolLayout below hosts either bottomBar or
     * singlePicMenu.
     */
    private RelativeLayout secondaryMenu;
    private RelativeLayout toolLayout;

    private FrameLayout rootLayout;


    //attrs
    private FilterType filterType = FilterType.NOFILTER;
    /**
     * Index into the template group for imageNumber; the thumbnail adapter is built from the same
     * group in the same order, so an adapter position is also a template index.
     */
    private int selectedTemplateIndex;
    /**
     * Key for TemplateRepository.getGroup, read from the "image_Number" extra with a default of 1.
     */
    private int imageNumber;

    /**
     * Non-null while a text editor overlay is attached to rootLayout; cleared when the editor
     * closes or consumes Back.
     */
    private TextEditorView stickerTextView;
    /**
     * While a template with its own image background is active, this holds the background the user
     * had before; being non-null marks that state and keeps the bg and shadow tools locked.
     */
    private ResourceItem backgroundRes;

    /**
     * Small thumbnail layouts shown in the template strip, one per template of the current group.
     */
    private ArrayList<PuzzleLayout> puzzleLayouts;
    private CollageAdapter templateAdapter;
    //handle
    private Handler handler = new Handler();

    //data
    private int maxBitmapSide;
    /**
     * Raw URI strings from the "uris" extra; imageUriList holds the parsed form and stays null
     * when no images were passed.
     */
    private ArrayList<String> imageUris;
    private ArrayList<Uri> imageUriList;
    /**
     * Gates the one-time setup split across onStart (thumbnails) and onResume (first template); it
     * turns false only once a template has been applied.
     */
    private boolean firstResume = true;


    @Override
    public void onTextStickerAdd() {
    }

    //替换选中的图片
    public void replaceSingleImage(final Uri uri) {
        // Decodes the new photo asynchronously at the selected piece's size, swaps it into the
        // collage, then rebuilds the per-image filter bar from the new bitmap so its previews show
        // the new photo.
        BitmapLoader bitmapLoader = new BitmapLoader();

        // With no selected layout or no selected piece, nothing is loaded and the current image
        // stays.
        if (collageView != null && collageView.getSelectedLayout() != null) {
            if (collageView.getSelectedLayout().getSelectedImageLayout() == null) {
                return;
            }
            final ImageLayoutView imageLayoutView = collageView.getSelectedLayout().getSelectedImageLayout();
            if (uri != null && imageLayoutView != null) {
                bitmapLoader.setSource(CollageActivity.this, uri, imageLayoutView.getImageSize());
                bitmapLoader.setCallback(new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // A null or recycled result leaves both the collage and the filter bar
                        // untouched.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            collageView.replaceSelectedImage(bitmap, uri);
                            if (filterBar != null) {
                                // The old bar is removed and released before the new one is added,
                                // so secondaryMenu holds a single filter bar.
                                secondaryMenu.removeView(filterBar);
                                filterBar.release();
                            }
                            // This bitmap goes both to the collage and to the new bar and is not
                            // recycled here, unlike the preview bitmaps in showFilterBar and
                            // showSinglePicMenu.
                            filterBar = new FilterBar(CollageActivity.this, bitmap);
                            filterBar.setListener(new LayoutFilterListener());
                            secondaryMenu.addView(filterBar);
                        }
                    }
                });
                bitmapLoader.start();
            }

        }

    }

    /**
     * Filters only the selected piece. Each pick reloads the piece from its original URI rather
     * than its current bitmap, so choosing filter A then filter B yields B alone, not B applied on
     * top of A.
     */
    protected class LayoutFilterListener implements FilterBar.FilterSelectListener {

        @Override
        public void onEffectSelected(BitmapSource filter, String name, int progress, int min) {

            final FilterEffect filterEffect = (FilterEffect) filter;

            // The progress dialog opened here is closed in onFiltered once the filtered bitmap is
            // shown.
            showProgress();
            final ImageLayoutView imageLayoutView = collageView.getSelectedLayout().getSelectedImageLayout();
            if (imageLayoutView != null) {
                BitmapLoaderHelper.loadBitmap(CollageActivity.this, imageLayoutView.getOriImageUri(), imageLayoutView.getImageSize(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        FilterHelper.applyFilter(CollageActivity.this, bitmap, filterEffect.getFilterType(), new FilterCallbackListener());
                    }

                    class FilterCallbackListener implements FilterCallback {
                        @Override
                        public void onFiltered(Bitmap newBitmap) {
                            // The old bitmap is detached from the view before it is recycled, so
                            // the view never holds a recycled bitmap between the two calls.
                            Bitmap old = imageLayoutView.getBitmap();
                            imageLayoutView.setImageBitmap(null);
                            if (old != null && !old.isRecycled()) {
                                old.recycle();
                            }
                            imageLayoutView.showBitmap(newBitmap, imageLayoutView.getDisplayMatrix(), 1, 4);
                            // Storing the type on the piece lets showSinglePicMenu mark this
                            // filter when the piece is selected again.
                            imageLayoutView.setGpuFilterType(filterEffect.getFilterType());

                            hideProgress();
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies one filter to every piece of the puzzle through applyFilterChain, starting at index
     * 0; the chosen type is kept in filterType for the next refreshFilters.
     */
    protected class PuzzleFilterListener implements FilterBar.FilterSelectListener {
        @Override
        public void onEffectSelected(BitmapSource filter, String name, int progress, int min) {
            List<ImageLayoutView> views = collageView.getPuzzle().getPieces();
            if (views != null) {
                if (filter != null) {
                    showProgress();
                    // Progress is hidden by applyFilterChain once the index runs past the last
                    // piece.
                    applyFilterChain(views, 0, (FilterEffect) filter);
                }
            }

            if (filter instanceof FilterEffect) {
                filterType = ((FilterEffect) filter).getFilterType();
            }

        }


    }

    /**
     * Filters pieces one after another. Each step reloads a piece from its original URI, filters
     * it, shows it, and only then schedules the next index, so one load and filter is in flight at
     * a time. With three pieces the calls go 0, 1, 2, then 3, which is at least the size, so the
     * progress dialog is hidden. A null list also just hides progress.
     */
    private void applyFilterChain(final List<ImageLayoutView> list, final int index, final FilterEffect filterEffect) {
        if (list == null || index >= list.size()) {
            hideProgress();
            return;
        }
        final ImageLayoutView view = list.get(index);
        if (view != null) {
            // The piece's own image size bounds the decode, as in LayoutFilterListener.
            BitmapLoaderHelper.loadBitmap(CollageActivity.this, view.getOriImageUri(), view.getImageSize(), new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    FilterHelper.applyFilter(CollageActivity.this, bitmap, filterEffect.getFilterType(), new FilterCallbackListener());
                }

                class FilterCallbackListener implements FilterCallback {
                    @Override
                    public void onFiltered(Bitmap newBitmap) {
                        // Same detach-then-recycle order as in LayoutFilterListener, so the view
                        // does not keep a recycled bitmap.
                        Bitmap old = view.getBitmap();
                        view.setImageBitmap(null);
                        if (old != null && !old.isRecycled()) {
                            old.recycle();
                        }
                        view.showBitmap(newBitmap, view.getDisplayMatrix(), 1, 4);
                        view.setGpuFilterType(filterEffect.getFilterType());
                        // Posting the next step with a 4 ms delay, instead of calling it directly,
                        // lets this callback return before the next load begins.
                        handler.postDelayed(new ChainRunnable(), 4);
                    }

                    class ChainRunnable implements Runnable {
                        @Override
                        public void run() {
                            applyFilterChain(list, index + 1, filterEffect);
                        }
                    }

                }
            });
        }
    }


    /**
     * Starts from the framework's config_showNavigationBar flag, false when that resource id is 0.
     * It then reads the qemu.hw.mainkeys system property through reflection, because
     * android.os.SystemProperties is not public API. A value of "1" forces the result to false,
     * "0" forces true, and any other value keeps the framework flag. If reflection fails, the
     * trace is printed and the framework flag is returned.
     */
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the Class object passed as receiver is ignored by invoke.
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

    //应用模板
    private void applyTemplate() {

        // Parses the selected template's JSON into a full-size PuzzleLayout and installs it before
        // choosing the background, then fills the slots with the photos.
        PuzzleJsonParser jsonParser = new PuzzleJsonParser();

        Template template = TemplateRepository.getInstance(
                getApplication()).getGroup(imageNumber).get(selectedTemplateIndex);

        PuzzleLayoutBuilder puzzleBuilder = new PuzzleLayoutBuilder(getApplication());
        jsonParser.parsePuzzle(template.getJson(), puzzleBuilder);
        PuzzleLayout puzzleLayout = puzzleBuilder.getPuzzle();
        collageView.setPuzzle(puzzleLayout);

        ImageLayoutOptions extras = puzzleLayout.getExtras();
        // Example: switching from a plain template to one with an image background saves the
        // user's current background into backgroundRes, applies the named background and forces
        // shadow on. Switching to a second image-background template keeps the first saved value
        // because of the null check. Switching back to a plain template restores the saved
        // background and clears the field.
        if (extras != null && extras.isImageBackground()) {
            bottomBar.setBgLock(true);
            bottomBar.setShadowLock(true);
            String name = extras.getImageName();
            DefaultBackgroundProvider provider = DefaultBackgroundProvider.getInstance(getApplicationContext());
            if (backgroundRes == null) {
                backgroundRes = collageView.getBackgroundRes();
            }
            collageView.setBackground((ResourceItem) provider.findByName(name));
            collageView.setShadow(true);
        } else if (backgroundRes != null) {
            collageView.setBackground(backgroundRes);
            bottomBar.setBgLock(false);
            bottomBar.setShadowLock(false);
            // Shadow returns to the state held in the static CollageBottomBar.shadowActive, not to
            // whatever the image-background template forced.
            collageView.setShadow(CollageBottomBar.shadowActive);
            backgroundRes = null;
        }
        // Images are set last so they fill the slots of the layout just installed.
        collageView.setImages(imageUriList);
    }

    //初始化ui
    private void initViews() {
        // Called only from onCreate and only when at least one image URI was passed, so every view
        // field stays null otherwise.
        rootLayout = findViewById(R.id.root_layout);
        collageView = findViewById(R.id.collage_operation);
        collageView.setTextStickerInterface(this);
        collageView.setSelectedEditListener(new SelectedEditListener());
        collageView.setCollageLoadingListener(new CollageLoadingListener());
        toolLayout = findViewById(R.id.toor_layout);
        secondaryMenu = findViewById(R.id.secondary_menu);
        // The bottom bar is built in code rather than inflated; restoreBottomBar rebuilds it the
        // same way after single-image mode.
        bottomBar = new CollageBottomBar(this);
        bottomBar.setBottomBarListener(this);
        toolLayout.addView(bottomBar);
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.btn_share).setOnClickListener(new ShareClickListener());
        templateList = findViewById(R.id.icon_list_view);

    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            saveAndShare();
        }
    }

    /**
     * Selecting a piece switches to the single-image toolbar, and deselecting returns to the
     * whole-collage toolbar.
     */
    class SelectedEditListener implements CollageView.SelectedEditListener {

        @Override
        public void onEditStateChanged(boolean selected) {
            if (selected) {
                showSinglePicMenu();
            } else {
                restoreBottomBar();
            }
        }
    }

    /**
     * Runs on every onResume, on small screens only, and resizes the bars and top buttons in dp.
     * The later block sets back and share to 48 dp squares, overriding the 50 by 38 dp sizes.
     * params2 is the same object as layoutParams3, so share keeps its RIGHT gravity.
     */
    private void adjustBarSizes() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondaryMenu.getLayoutParams();
        params.height = ScreenUtil.dip2px(this, 76);
        secondaryMenu.setLayoutParams(params);

        View topBar = findViewById(R.id.square_top_bar);
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(this, 48));
        topBar.setLayoutParams(topBarParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolLayout.getLayoutParams();
        layoutParams.height = ScreenUtil.dip2px(this, 38);
        toolLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ScreenUtil.dip2px(this, 50),
                ScreenUtil.dip2px(this, 38));
        findViewById(R.id.btn_back).setLayoutParams(layoutParams2);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ScreenUtil.dip2px(this, 50),
                ScreenUtil.dip2px(this, 38));
        layoutParams3.gravity = Gravity.RIGHT;
        findViewById(R.id.btn_share).setLayoutParams(layoutParams3);

        int buttonSize = ScreenUtil.dip2px(this, 48);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.btn_back).getLayoutParams();
        params1.width = buttonSize;
        params1.height = buttonSize;
        findViewById(R.id.btn_back).setLayoutParams(params1);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.btn_share).getLayoutParams();
        params2.width = buttonSize;
        params2.height = buttonSize;
        findViewById(R.id.btn_share).setLayoutParams(params2);
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) findViewById(R.id.btn_back_img).getLayoutParams();
        params3.width = buttonSize;
        params3.height = buttonSize;
        findViewById(R.id.btn_back_img).setLayoutParams(params3);
        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) findViewById(R.id.btn_share_img).getLayoutParams();
        params4.width = buttonSize;
        params4.height = buttonSize;
        findViewById(R.id.btn_share_img).setLayoutParams(params4);
    }

    /*底部bar中每个模板的占位大小*/
    public int computeSpacing(int bitmapSide, int imageNumber) {
        // Integer division throughout. With bitmapSide 1080: 4 images give 1080 / 4 / 3 = 90, and
        // 2 images give 1080 / 2 / 5 = 108. onStart passes the non-zero count of parsed URIs.
        return imageNumber >= 4 ? bitmapSide / imageNumber / 3 : bitmapSide / imageNumber / 5;
    }

    @Override
    public void onToolSelected(CollageBottomBar.ToolType toolType) {
        if (toolType == CollageBottomBar.ToolType.TEMPLATE) {
            // Opens the template strip only when it is hidden; hideToolBars first removes any
            // adjust, filter or background bar.
            if (templateList.getVisibility() == View.GONE) {
                hideToolBars();
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                templateList.clearAnimation();
                templateList.setAnimation(animation);
                templateList.setVisibility(View.VISIBLE);
            }
        } else if (toolType == CollageBottomBar.ToolType.ADJUST) {
            showAdjustBar();
        } else if (toolType == CollageBottomBar.ToolType.BLUR) {
            showBlurBar();
        } else if (toolType == CollageBottomBar.ToolType.SCALE) {
            // Branches on isNotSquare to choose between resetLayoutSize and updateLayoutSize.
            if (!collageView.isNotSquare()) {
                collageView.resetLayoutSize();
            } else {
                collageView.updateLayoutSize();
            }
        } else if (toolType == CollageBottomBar.ToolType.STICKER) {
            // The stickers picked there come back through the static StickerData.items, read in
            // onActivityResult under stickerRequestCode.
            Intent intent = new Intent(CollageActivity.this, StickerActivity.class);
            intent.putExtra("remove", true);
            startActivityForResult(intent,stickerRequestCode);

        } else if (toolType == CollageBottomBar.ToolType.FLITER) {
            showFilterBar();
        } else if (toolType == CollageBottomBar.ToolType.FONT) {

            addTextSticker();


        } else if (toolType == CollageBottomBar.ToolType.SHADOW) {
            // Flips whatever shadow state the view currently reports, regardless of the static
            // shadowActive flag.
            collageView.setShadow(!collageView.isShadowVisible());
        }
    }

    @Override
    public void onTextSelected(final TextDrawer textDrawer) {
        /*正在编辑StText中的内容*/
         new Handler().post(new Runnable() {
            @Override
            public void run() {
                stickerTextView = new TextEditorView(getApplicationContext());
                stickerTextView.setFinishEditTextCall(new TextEditFinishListener());
                rootLayout.addView(stickerTextView);
                stickerTextView.editText(textDrawer);
                stickerTextView.getShowTextView().setStickerCanvasView(collageView.getSurfaceView());
                collageView.getSurfaceView().setVisibility(View.INVISIBLE);
            }

            class TextEditFinishListener implements TextEditorView.FinishEditTextCall {
                @Override
                public void onEditDone() {
                }

                @Override
                public void onEditClose() {
                    rootLayout.removeView(stickerTextView);
                    collageView.restoreTextSticker();
                    stickerTextView = null;
                }
            }
        });
    }

    //添加从贴纸页面选择的贴纸
    public void addSticker(StickerItem item) {
        // The sticker is drawn into the collage and also recorded in StickerHistory usage.
        collageView.setStickerFromBitmap(item.getBitmap());
        StickerHistory.getInstance(getApplication()).addUsage(item);
    }


    @Override
    public void onPageSelected(int index) {
        // The adapter is told the selection first, then the template is rebuilt at full size.
        selectedTemplateIndex = index;

        templateAdapter.setSelectedIndex(index);

        applyTemplate();
    }


    private void openGallery() {
        // Request code 2 matches the gallery branch of onActivityResult, which reads the pick from
        // "select_single_result_key".
        Intent intent = new Intent(CollageActivity.this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 2);
        startActivityForResult(intent, 2);
    }

    //隐藏所有切换的界面
    private void hideToolBars() {
        // Each secondary bar is removed and its field nulled, so the next show method builds a
        // fresh instance; the filter bar is released and the background bar refreshed on the way
        // out.
        if (templateList.getVisibility() == View.VISIBLE) {
            templateList.setVisibility(View.GONE);
        }
        if (adjustBar != null) {
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.hide_bar_anim);
            adjustBar.clearAnimation();
            adjustBar.setAnimation(animation);
            secondaryMenu.removeView(adjustBar);
            adjustBar = null;
        }
        if (filterBar != null) {
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.hide_bar_anim);
            filterBar.clearAnimation();
            filterBar.setAnimation(animation);
            secondaryMenu.removeView(filterBar);
            filterBar.release();
            filterBar = null;
        }
        if (blurBar != null) {
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.hide_bar_anim);
            blurBar.clearAnimation();
            blurBar.setAnimation(animation);
            secondaryMenu.removeView(blurBar);
            blurBar.refresh();
            blurBar = null;
        }


    }

    //改变大小的选择框
    class AdjustBarListener implements AdjustBarView.AdjustBarListener {
        @Override
        public void onInProgressChanged(int value) {
            // Example: seek progress 20 gives padding 10.0; showAdjustBar reverses this scale.
            collageView.setAllpadding(value * 0.5f);
        }

        @Override
        public void onRoundProgressChanged(int progress) {
            // Example: progress 100 gives a rounding factor of 0.5, and 200 gives 1.0.
            collageView.setLayoutRound(progress / 200.0f);
        }

        @Override
        public void onPaddingModelChanged(boolean select) {
            if (select) {
                // Turning padding off leaves the padding value alone; showAdjustBar still seeds
                // the seek bar from getPaddingLayout.
                collageView.enablePadding();
            } else {
                collageView.disablePadding();
            }
        }
    }

    class TemplateLoadListener implements AsyncBitmapLoader.LoadListener {
        @Override
        public void onLoadStart() {

        }

        /**
         * Thumbnails arrive as one list and are handed to the adapter if it exists.
         */
        @Override
        public void onBitmapsLoaded(List<Bitmap> list) {


            if (templateAdapter != null) {
                templateAdapter.setBitmaps(list);
            }
        }

        @Override
        public void onLoadEnd() {

        }
    }

    class CollageLoadingListener implements CollageOperationView.CollageLoadingListener {
        @Override
        public void onLoadingStart() {
            // Posting through the activity's Handler runs showProgress and hideProgress on the
            // main thread's queue, whichever thread reports the loading state.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }

        @Override
        public void onLoadingFinish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    }

    //打开adjustbar开始
    private void showAdjustBar() {
        // Builds the bar only when none is shown. The seek bar is seeded from the current padding
        // using the inverse of the 0.5 scale: padding 10 gives progress 20.
        if (adjustBar == null) {
            hideToolBars();

            adjustBar = new AdjustBarView(this);
            adjustBar.setAdjustBarProgressListener(new AdjustBarListener());
            adjustBar.setSeekBarInProgress((int) (collageView.getPaddingLayout() / 0.5f));
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.gallery_anim);
            adjustBar.clearAnimation();
            adjustBar.setAnimation(animation);
            adjustBar.setSelectPaddingModel(collageView.paddingEnabled);
            secondaryMenu.addView(adjustBar);
        }
    }

    //改变背景的选择框
    private void showBlurBar() {
        // The background list works on the current puzzle. Plain background picks go straight to
        // collageView as the item click listener, while blur picks go through BlurBarListener.
        // Unlike the other bars, its entry animation is started with startAnimation.
        if (blurBar == null) {
            hideToolBars();
            blurBar = new BgImageListView(getApplicationContext(), collageView.getPuzzle());
            blurBar.setClickBlurListener(new BlurBarListener());
            blurBar.setLoadingListener(new CollageOperationListener());
            blurBar.setBgItemClickListener(collageView);
            secondaryMenu.addView(blurBar);
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.gallery_anim);
            blurBar.clearAnimation();
            blurBar.startAnimation(animation);
        }
    }

    class BlurBarListener implements BackgroundAdapter.BackgroundSelectListener {
        @Override
        public void onUriSelected(Uri path) {
            // The chosen photo's URI is handed to the collage view, which builds the blurred
            // background itself.
            collageView.setBlurBackground(path);
        }
    }

    class CollageOperationListener implements CollageOperationView.CollageLoadingListener {

        @Override
        public void onLoadingStart() {
            // Same main-thread posting as CollageLoadingListener, here for loading reported by the
            // background list.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }

        @Override
        public void onLoadingFinish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    }

    //打开滤镜栏
    private void showFilterBar() {
        // Whole-collage filter bar. Its previews are built from a bundled icon that is recycled
        // right after the FilterBar constructor returns. It is wired to PuzzleFilterListener and
        // marks the last collage-wide filter.
        if (filterBar == null) {
            hideToolBars();
            Bitmap bitmap = BitmapUtils.decodeResource(getResources(), R.drawable.img_filter_icon);
            filterBar = new FilterBar(this, bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            filterBar.setListener(new PuzzleFilterListener());
            secondaryMenu.addView(filterBar);
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.gallery_anim);
            filterBar.clearAnimation();
            filterBar.setAnimation(animation);
            filterBar.refreshFilters(filterType);
        }
    }

    //将bottonmenu扩展
    private void showSinglePicMenu() {
        // Runs on every selection, including moving from one piece to another while the menu is
        // already shown. showOneItem is true only on the first entry, so the entry animations and
        // showStickers happen once per visit. The bottom bar gives way to SinglePicBar, and a
        // per-image filter bar is built for the selected piece.
        if (bottomBar != null) {
            toolLayout.removeView(bottomBar);
            bottomBar = null;
        }
        boolean showOneItem = false;
        if (singlePicMenu != null) {
            toolLayout.removeView(singlePicMenu);
            singlePicMenu = null;
        } else {
            showOneItem = true;
        }

        hideToolBars();
        singlePicMenu = new SinglePicBar(CollageActivity.this);
        singlePicMenu.setSinglePicListener(new SinglePicBar.SinglePicListener() {
            @Override
            public void onAction(SinglePicBar.SinglePicAction action) {
                if (action == SinglePicBar.SinglePicAction.BREAK) {
                    // Break clears the current selection, then returns to the whole-collage
                    // toolbar.
                    collageView.clearLayout();
                    restoreBottomBar();
                } else if (action == SinglePicBar.SinglePicAction.REPLACE) {
                    // The picked photo comes back in onActivityResult and goes to
                    // replaceSingleImage.
                    openGallery();
                } else if (action == SinglePicBar.SinglePicAction.FLIP) {
                    collageView.flipSelectedHorizontal();
                } else if (action == SinglePicBar.SinglePicAction.MIRROR) {
                    collageView.flipSelectedVertical();
                } else if (action == SinglePicBar.SinglePicAction.ROTATE) {
                    collageView.rotateSelected();
                } else if (action == SinglePicBar.SinglePicAction.CIRCULAR) {
                    collageView.toggleCircleSelected();
                } else if (action == SinglePicBar.SinglePicAction.ZOOM_IN) {
                    collageView.enlargeSelected();
                } else if (action == SinglePicBar.SinglePicAction.ZOOM_OUT) {
                    collageView.shrinkSelected();
                }

            }

        });
        if (showOneItem) {
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.up_show_anim);
            singlePicMenu.clearAnimation();
            singlePicMenu.setAnimation(animation);
        }
        toolLayout.addView(singlePicMenu);
        if (filterBar != null) {
            secondaryMenu.removeView(filterBar);
            filterBar.release();
            filterBar = null;
        }

        // Assumes a selected layout exists, which holds when this runs from
        // onEditStateChanged(true).
        final ImageLayoutView imageLayoutView = collageView.getSelectedLayout().getSelectedImageLayout();
        if (imageLayoutView != null && imageLayoutView.getOriImageUri() != null) {
            // Builds a small preview (requested size 300) from the piece's original image; the
            // preview is recycled once the bar has been built from it.
            Bitmap previewBitmap = BitmapUtils.loadUri(this, imageLayoutView.getOriImageUri(), 300);
            filterBar = new FilterBar(this, previewBitmap);
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
            filterBar.setListener(new LayoutFilterListener());
            secondaryMenu.addView(filterBar);
            if (showOneItem) {
                Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.gallery_anim);
                filterBar.clearAnimation();
                filterBar.setAnimation(animation);
            }
            // Marks the filter previously applied to this piece, which LayoutFilterListener stored
            // on it.
            filterBar.refreshFilters(imageLayoutView.getGpuFilterType());
        }
        if (showOneItem) {
            collageView.showStickers();
        }
    }


    //调用该函数开始编辑贴纸
    public void addTextSticker() {
        // Opens the text editor for a new sticker, in the same way as onTextSelected. In addition,
        // touch results are enabled on the preview, and onFinish refreshes the collage's sticker
        // panels. On close only the overlay is removed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                stickerTextView = new TextEditorView(getApplicationContext());
                stickerTextView.setFinishEditTextCall(new TextEditFinishListener());
                rootLayout.addView(stickerTextView);
                stickerTextView.addNewText();
                stickerTextView.getShowTextView().setStickerCanvasView(collageView.getSurfaceView());
                stickerTextView.getShowTextView().setIsTouchResult(true);
                collageView.getSurfaceView().setVisibility(View.INVISIBLE);
                stickerTextView.setOnFinishListener(new TextEditAfterListener());
            }

            class TextEditFinishListener implements TextEditorView.FinishEditTextCall {
                @Override
                public void onEditDone() {
                }

                @Override
                public void onEditClose() {
                    rootLayout.removeView(stickerTextView);
                    stickerTextView = null;
                }
            }

            class TextEditAfterListener implements TextEditorView.OnFinishListener {
                @Override
                public void onFinish() {
                    collageView.refreshStickerPanels();
                }
            }
        });
    }

    //保存拼图并打开分享页面
    public void saveAndShare() {
        // Renders the collage, saves it as PNG in the app directory, and recycles the rendered
        // bitmap on both success and failure. The UI follow-up is posted to the main Handler. On
        // success the saved URI goes to ShareActivity as the "uri" string extra.
        showProgress();
        final Bitmap resultBitmap = collageView.getResultBitmap();
        BitmapSaver.saveBitmap(this, resultBitmap, SaveDir.APPDIR, Bitmap.CompressFormat.PNG,
                new SaveDoneListener() {
            @Override
            public void onSaveFailed(Exception e) {
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                }
                handler.post(new SaveFailedRunnable());
            }

            @Override
            public void onSaveDone(String path, final Uri uri) {
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                        hideProgress();
                        Toast.makeText(CollageActivity.this, "Save Done", Toast.LENGTH_LONG).show();
                    }
                });
            }

            class SaveFailedRunnable implements Runnable {
                @Override
                public void run() {
                    hideProgress();
                    Toast.makeText(CollageActivity.this, R.string.warning_failed_save, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //返回模板修改界面
    private void restoreBottomBar() {
        // Reverses showSinglePicMenu: shows the template strip, drops the single-image menu and
        // its filter bar, deselects, hides stickers and adds a new bottom bar to toolLayout.
        if (templateList != null) {
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.gallery_anim);
            templateList.clearAnimation();
            templateList.setAnimation(animation);
            templateList.setVisibility(View.VISIBLE);
        }
        if (singlePicMenu != null) {
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.down_show_anim);
            singlePicMenu.clearAnimation();
            singlePicMenu.setAnimation(animation);
            toolLayout.removeView(singlePicMenu);
            singlePicMenu = null;
        }
        if (filterBar != null) {
            Animation animation = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.hide_bar_anim);
            filterBar.clearAnimation();
            filterBar.setAnimation(animation);
            secondaryMenu.removeView(filterBar);
            filterBar.release();
            filterBar = null;
        }
        collageView.clearLayout();
        collageView.hideStickers();
        // A new CollageBottomBar starts unlocked, which is why the locks are set again just below.
        bottomBar = new CollageBottomBar(this);
        bottomBar.setBottomBarListener(this);
        toolLayout.addView(bottomBar);
        // A fixed-background template keeps its background and shadow tools locked.
        if (backgroundRes != null) {
            bottomBar.setBgLock(true);
            bottomBar.setShadowLock(true);
        }
    }

    //底栏高度自适应
    private void adjustNavigationPadding() {
        // Runs on every resume. The bg_bar_6 strip takes the system navigation bar height, or 0
        // when that resource is missing or hasNavigationBar says there is none. The collage layout
        // is sized to the full screen width and height.
        Resources resources = getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (id > 0) {
            if (hasNavigationBar(this)) {
                height = resources.getDimensionPixelSize(id);
            }
        }
        View viewById = findViewById(R.id.bg_bar_6);
        FrameLayout.LayoutParams parmes = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(this), height);
        parmes.gravity = Gravity.BOTTOM;
        viewById.setLayoutParams(parmes);
        viewById.setBackgroundColor(Color.parseColor("#f4f4f4"));
        FrameLayout.LayoutParams collageParams = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(this),
                ScreenUtil.getScreenHeight(this));
        collageParams.gravity = Gravity.TOP;
        findViewById(R.id.layout_collage).setLayoutParams(collageParams);
    }

    //处理贴纸页面和图库页面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When data is null, neither branch runs.
        super.onActivityResult(requestCode, resultCode, data);
        // Stickers come back through the static StickerData.items rather than the
        // intent. It is cleared after use so the same stickers are not added again on a later
        // result.
        if (data != null && requestCode == stickerRequestCode) {
            List<StickerItem> stickers = StickerData.items;
            if (stickers != null) {
                for (StickerItem item : stickers) {
                    addSticker(item);
                }
                // Only reached when the list is non-null; a null list falls through with no
                // action.
                StickerData.items = null;
                return;
            }
        } else if (data != null && requestCode == 2) {
            // The gallery returns the picked image as a URI string, which replaces the selected
            // piece.
            replaceSingleImage(Uri.parse(data.getStringExtra("select_single_result_key")));
        }
    }

    //活动创建相关的部分 包括从其他页面获取的数据  初始化页面 以及其他UI设计中的坑
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_collage);
        Intent intent = getIntent();
        //获得所有底部图片uri
        imageUris = intent.getStringArrayListExtra("uris");
        //全部uri转成uri
        if (imageUris != null) {
            // With no "uris" extra, or an empty list, no views are built. onStart and onResume
            // then return early on the null templateList or imageUriList.
            //有底部图片再执行
            if (imageUris != null && imageUris.size() > 0) {
                // This parsed list is the one applyTemplate passes to setImages and onStart uses
                // for thumbnails.
                imageUriList = new ArrayList<>();
                for (int i = 0; i < imageUris.size(); i++) {
                    imageUriList.add(Uri.parse(imageUris.get(i)));
                }
                //获得模版数量，上一层决定的几张图片（几宫格）
                imageNumber = intent.getIntExtra("image_Number", 1);
                // Used only in onStart, as the side length for thumbnail spacing.
                maxBitmapSide = DeviceUtils.getMaxBitmapSide();
                //初始化ui
                initViews();
                KeyboardResizeHelper.attach(this);
            }
        }
    }

    //activity生命周期中的销毁
    @Override
    protected void onDestroy() {
        // Each view or adapter that was built gets its release or refresh call; fields still null
        // from a run without images are skipped.
        if (collageView != null) {
            collageView.releaseResources();
        }
        if (templateAdapter != null) {
            templateAdapter.release();
        }
        if (filterBar != null) {
            filterBar.release();
        }
        if (blurBar != null) {
            blurBar.refresh();
        }
        if (stickerTextView != null) {
            stickerTextView.release();
        }
        // shadowActive is static and outlives this activity, so it is reset here for the next
        // collage.
        CollageBottomBar.shadowActive = false;
        super.onDestroy();
    }

    //activity生命周期中的按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back leaves single-image mode first, then lets an open text editor consume it,
                // and only otherwise closes the screen; false is returned in all three cases.
                if (singlePicMenu != null) {
                    collageView.clearLayout();
                    restoreBottomBar();
                } else {
                    if (stickerTextView != null && stickerTextView.handleBackKey()) {
                        stickerTextView = null;
                    } else {
                        finish();
                    }
                }
                return false;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    //activity生命周期中的恢复
    @Override
    public void onResume() {
        // onStart has already run, so on the first pass the thumbnail adapter exists and template
        // 0 is applied here. Without images the method returns before adjustBarSizes, and
        // firstResume stays true.
        super.onResume();
        adjustNavigationPadding();

        if (firstResume) {
            if (imageUriList == null) {
                return;
            }
            applyTemplate();
            firstResume = false;
        }

        if (DeviceUtils.isSmallScreen()) {
            adjustBarSizes();
        }

    }


    //活动启动
    @Override
    protected void onStart() {
        // Builds the template thumbnails while firstResume is true, before onResume applies the
        // first template. Each template is parsed again with a small builder at size 55 on small
        // screens or 90 otherwise. Without images templateList is null: the adapter is built but
        // not attached, and super.onStart still runs before returning.
        if (firstResume) {
            List<Template> templates = TemplateRepository.getInstance(getApplication()).getGroup(imageNumber);
            puzzleLayouts = new ArrayList<>();
            PuzzleJsonParser jsonParser = new PuzzleJsonParser();
            //横向滚动的模板添加
            for (Template template : templates) {
                CollageLayoutBuilder layoutBuilder = new CollageLayoutBuilder(getApplication(), DeviceUtils.isSmallScreen() ? 55 : 90);
                jsonParser.parsePuzzle(template.getJson(), layoutBuilder);
                puzzleLayouts.add(layoutBuilder.getLayout());
            }

            templateAdapter = new CollageAdapter(CollageActivity.this, puzzleLayouts);
            if (templateList == null) {
                super.onStart();
                return;
            }
            templateList.setLayoutManager(new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false));
            templateAdapter.setOnPageClickListener(CollageActivity.this);
            templateList.setAdapter(templateAdapter);
            //模板显示
            CollageImageLoader.loadThumbnails(CollageActivity.this, imageUriList, computeSpacing(maxBitmapSide, imageUriList.size()), new TemplateLoadListener());
            // The first applyTemplate in onResume uses this index, so the first template of the
            // group is shown.
            selectedTemplateIndex = 0;
        }
        super.onStart();
    }

}
