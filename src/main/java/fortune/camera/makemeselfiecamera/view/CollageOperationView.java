/*
 * Hosts a photo collage editor: a puzzle grid (collageView), a background image, an optional
 * shadow layer, a magazine mask overlay and a sticker canvas, all stacked in one FrameLayout.
 * Callers set a PuzzleLayout with setPuzzle first, then pass photos to setImages, which sizes each
 * piece and loads the bitmaps one after another through loadCollageImages. Background, padding,
 * shadow and sticker state is kept in fields that getResultBitmap reads to paint every layer, in
 * order, into one output bitmap. The view also serves as the StickerCallback of the sticker
 * canvas, keeping the selected image and text stickers and the transform panel mode in step with
 * touches.
 */
package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.activity.DeviceUtils;
import fortune.camera.makemeselfiecamera.application.BananaApp;
import fortune.camera.makemeselfiecamera.resource.ResourceItem;
import fortune.camera.makemeselfiecamera.filter.ColorBackgroundProvider;
import fortune.camera.makemeselfiecamera.filter.DefaultBackgroundProvider;
import fortune.camera.makemeselfiecamera.widget.ImageSticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.bitmap.BitmapCallback;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import mobi.alriro.lib.bitmap.BitmapLoader;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.collage.CollageItemConfig;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.ImageLayoutOptions;
import mobi.alriro.lib.collage.PathShapeRenderer;
import mobi.alriro.lib.collage.PuzzleFrameView;
import mobi.alriro.lib.collage.ScaleManager;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.filter.blur.BoxBlur;
import mobi.alriro.lib.instatextview.text.draw.sticker.TextSticker;
import mobi.alriro.lib.sticker.control.ImageTransformPanel;
import mobi.alriro.lib.sticker.control.StickerCallback;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerItem;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.util.ScreenUtil;

public class CollageOperationView extends FrameLayout implements StickerCallback {

    /**
     * Draws the puzzle pieces. It is hidden by setPuzzle and shown again only when
     * loadCollageImages has filled every piece.
     */
    private CollageView collageView;
    private MyStickerCanvasView stickerView;
    private TextSelectListener textStickerCallback;
    private CollageLoadingListener collageLoadingListener;
    /**
     * Image sticker last added, touched or selected; onStickerCopy copies its bitmap, and
     * onStickerRemove clears it.
     */
    private ImageSticker selectedSticker;
    private Handler handler = new Handler();
    private ImageLayoutOptions maskInfo;
    private ImageView maskImage;

    /**
     * True until the first onSizeChanged has applied the ScaleManager size; setPuzzle resets sizes
     * on a puzzle switch only once it is false.
     */
    private boolean firstLayout = true;
    public boolean paddingEnabled = true;
    /**
     * viewHeight is the screen height left after the fixed bars and the ad, set in onSizeChanged;
     * squareSize is the display width captured on the first size change and used by
     * resetLayoutSize.
     */
    private int viewHeight, squareSize;

    private ShadowBackgroundView shadowView;
    private boolean shadowVisible = false;
    private TextSticker selectedTextSticker;

    private ViewCallback loadingCallback;
    private ImageTransformPanel imageTransformPanel;

    /**
     * Lets the first completed image load apply the default 10 padding and the background once;
     * later loads skip that step.
     */
    private boolean needsPadding = true;

    private RelativeLayout selectLayoutContainer;
    private ImageView backgroundView;
    /**
     * Bitmap shown in backgroundView and owned by this view: clearBackground, releaseResources and
     * the blur listeners recycle it before replacing it.
     */
    private Bitmap backgroundBitmap;
    private ResourceItem backgroundRes;
    /**
     * Last padding passed to setAllpadding; enablePadding and RestorePaddingTask reapply it, and
     * getResultBitmap uses it to shrink the grid inside the border.
     */
    private float paddingLayout;
    private PuzzleLayout puzzle;
    private boolean roundEnabled = true;
    private int defaultLimit = 5;
    /**
     * Photo list from the last setImages call, read later by setBlurBackground(int).
     */
    private ArrayList<Uri> imageUris;

    public CollageOperationView(Context context) {
        super(context);
        initViews();
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Mask bitmaps are loaded from assets at a size picked by the memory flags: full load for high
     * memory, the loader gets 2 for mid and 4 for low; with no flag set the mask view gets a null
     * bitmap.
     */
    private void setMaskImage(String filterName) {
        if (maskImage.getVisibility() != VISIBLE) maskImage.setVisibility(VISIBLE);

        // The old mask is recycled before the new one is loaded, so two full masks are not held at
        // once.
        ViewRecycler.recycle(maskImage);
        Bitmap maskBitmap = null;
        Resources resources = getResources();
        if (BananaApp.highMemory) {
            maskBitmap = BitmapUtils.getImageFromAssets(resources, filterName);
        } else if (BananaApp.midMemory) {
            maskBitmap = BitmapUtils.getImageFromAssets(resources, filterName, 2);
        } else if (BananaApp.lowMemory) {
            maskBitmap = BitmapUtils.getImageFromAssets(resources, filterName, 4);
        }
        maskImage.setImageBitmap(maskBitmap);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view (attachToRoot true), so the child lookups below find the views
        // by id.
        inflater.inflate(R.layout.view_collage_operation, this, true);

        collageView = findViewById(R.id.collage_view);
        backgroundView = findViewById(R.id.bg_image);
        maskImage = findViewById(R.id.mask_image);
        shadowView = findViewById(R.id.shadow_view);
        selectLayoutContainer = findViewById(R.id.select_layout_can);
        stickerView = findViewById(R.id.surface_view);
        stickerView.initCanvas();
        stickerView.setStickerCallBack(this);
        stickerView.setVisibility(VISIBLE);
        // Starts with the first default background so the first completed load in
        // loadCollageImages has something to apply.
        backgroundRes = (ResourceItem) DefaultBackgroundProvider.getInstance(getContext()).getItem(0);
    }

    //只清除背景资源，不清除layout中的资源
    private void clearBackground() {
        // The view drops its reference before the bitmap is recycled, so it never draws a recycled
        // bitmap; resources held by the pieces are left alone.
        backgroundView.setImageBitmap(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * 以高为基准，宽为高的4/5
     */
    public void updateLayoutSize() {
        // Sets a 4:5 frame from viewHeight, for example viewHeight 1000 gives 800 x 1000, then
        // scales the grid by the ratio of the new size to its current size plus padding on both
        // sides.
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        backgroundParams.width = (int) (viewHeight * 4.0f / 5.0f);
        backgroundParams.height = viewHeight;

        collageView.scaleHeight(backgroundParams.height
                / (collageView.getHeight() + collageView.getPaddingLayout() * 2f));
        collageView.scaleWidth(backgroundParams.width
                / (collageView.getWidth() + collageView.getPaddingLayout() * 2f));

        // The outer FrameLayout gets the same size; requestLayout applies both changed
        // LayoutParams.
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        fParams.width = (int) (viewHeight * 4.0f / 5.0f);
        fParams.height = viewHeight;

        requestLayout();
    }

    /**
     * Loads one piece per call and starts the next call from the bitmap callback, so pieces fill
     * strictly in order and only one load runs at a time. The next call runs even when the bitmap
     * is null, so a failed photo leaves its piece empty without stopping the chain. When viewIndex
     * passes the last piece, the else branch shows the grid and finishes loading.
     */
    public void loadCollageImages(final int viewIndex, final int imageIndex, final List<ImageLayoutView> layouts, final List<Uri> uris) {
        if (viewIndex < layouts.size()) {
            BitmapLoader loader = new BitmapLoader();
            final ImageLayoutView layout = layouts.get(viewIndex);
            loader.setSource(getContext(), uris.get(imageIndex), layout.getImageSize());
            loader.setCallback(new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    CollageItemConfig imageExtras = layout.getImageExtras();
                    // Flips saved in the piece's extras are applied to the fresh bitmap before it
                    // is attached, so a reloaded photo keeps the orientation the layout asks for.
                    if (bitmap != null && imageExtras != null && !bitmap.isRecycled()) {
                        if (imageExtras.isFlipVertical()) bitmap = BitmapUtils.flipVertical(bitmap, true);
                        if (imageExtras.isFlipHorizontal()) bitmap = BitmapUtils.flipHorizontal(bitmap, true);

                        layout.setOriImageUri(uris.get(imageIndex));

                        layout.setImageBitmap(bitmap);

                        System.gc();
                    }
                    //如果图片用完，但是位置不够的，重复使用最前面的图片
                    int nextImageIndex = imageIndex < uris.size() - 1 ? imageIndex + 1 : 0;
                    // With 3 uris and 5 pieces the indices run 0, 1, 2, 0, 1.
                    loadCollageImages(viewIndex + 1, nextImageIndex, layouts, uris);
                }
            });
            loader.start();
        } else {
            collageView.setVisibility(VISIBLE);
            if (shadowVisible) shadowView.setVisibility(VISIBLE);

            // Padding is applied here, after the pieces are in place, because setAllpadding reads
            // the measured sizes of the background and grid views.
            if (needsPadding) {
                setAllpadding(10.0f);
                needsPadding = false;
                setBackground(backgroundRes);
            }

            if (maskInfo != null && maskInfo.isMaskImage()) {
                setMaskImage(maskInfo.getMaskImagePath());
            }
            // Both listeners are told the load ended only after the mask is set, so a loading
            // indicator covers the whole chain.
            if (loadingCallback != null) loadingCallback.onHide();
            if (collageLoadingListener != null) collageLoadingListener.onLoadingFinish();
        }
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap owned by the sticker, then places it scaled
     * and offset from the top left; any exception is printed and dropped, and the finally block
     * still refreshes the panel mode.
     */
    public void setStickerFromBitmap(Bitmap b) {
        try {
            //如果已经选中了一个贴图,则贴入贴图时，需要取消原有贴图的边框
            List<StickerItem> stickerItems = stickerView.getStickers();
            for (StickerItem item : stickerItems) {
                Sticker sticker = item.getSticker();
                if (sticker instanceof ImageSticker) {
                    ((ImageSticker) sticker).setEditable(false);
                }
            }

            // The new sticker is the only editable one after the loop above, so only it shows a
            // frame.
            final ImageSticker sticker = new ImageSticker(this.getWidth());
            sticker.setEditable(true);
            Bitmap embedBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas embedCanvas = new Canvas(embedBitmap);
            embedCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            embedCanvas.drawBitmap(b, 0, 0, null);
            if (b != null && b.isRecycled()) {
                b.recycle();
            }
            //调入刚选中贴图
            sticker.setBitmap(embedBitmap);

            float scale;
            // Sticker width becomes a fraction of the view width: a 1000 px view and a 500 px
            // sticker give 1000 / 4 / 500 = 0.5 on normal screens, or 1000 / 2.5 / 500 = 0.8 on
            // small ones.
            if (DeviceUtils.isSmallScreen()) {
                scale = (this.getWidth() / 2.5f / sticker.getWidth());
            } else {
                scale = (this.getWidth() / 4f / sticker.getWidth());
            }

            Matrix translateMatrix = new Matrix();

            Matrix dstMatrix = new Matrix();
            Matrix scaleMatrix = new Matrix();

            float dx;
            float dy;
            scaleMatrix.postScale(scale, scale);
            // Offset of one fifth (small screen) or one third of the view size from the top left;
            // for 1000 x 1000 on a normal screen that is about 333 px each way.
            if (DeviceUtils.isSmallScreen()) {
                dx = this.getWidth() / 5f;
                dy = this.getHeight() / 5f;
            } else {
                dx = this.getWidth() / 3f;
                dy = this.getHeight() / 3f;
            }
            translateMatrix.postTranslate(dx, dy);
            selectedSticker = sticker;
            stickerView.addSticker(sticker, dstMatrix, translateMatrix, scaleMatrix);
            if (stickerView.getVisibility() != VISIBLE) {
                stickerView.setVisibility(VISIBLE);
            }
            stickerView.refreshStickers();
            stickerView.showTransformPanel();
            // Focus and touch handling are set in a posted task so they run after addSticker and
            // the panel change have been processed.
            handler.post(new RefreshSurfaceTask());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            refreshStickerPanels();
        }
    }

    //替换九宫格中的某张图片，非背景图片！
    public void replaceSelectedImage(final Bitmap newImage,Uri newUri) {
        // Only the focused piece of the selected frame is changed; with no selection nothing
        // happens, and the old bitmap is not recycled here.
        PuzzleFrameView selectedLayout = collageView.getSelectedLayout();

        if (selectedLayout != null) {
            //获取当前聚焦layout中的imageLayout
            ImageLayoutView imageLayoutView = selectedLayout.getSelectedImageLayout();
            if (imageLayoutView != null) {
                imageLayoutView.setImageBitmap(newImage);
                imageLayoutView.setOriImageUri(newUri);
            }
        }
    }

    /**
     * Tapping an image sticker that is already editable deselects it; tapping another one makes it
     * the single editable sticker. The touch result is set through the handler so it applies after
     * the current touch event.
     */
    @Override
    public void onStickerSelected(Sticker sticker) {
        this.imageTransformPanel = stickerView.getImageTransformPanel();
        if (sticker instanceof ImageSticker) {
            imageTransformPanel.setImageMode(true);
        } else if (sticker instanceof TextSticker) {
            imageTransformPanel.setImageMode(false);
        }

        stickerView.showTransformPanel();
        if (sticker instanceof ImageSticker) {
            selectedSticker = (ImageSticker) sticker;
            boolean isPicEdit = selectedSticker.isEditable();
            List<StickerItem> stickerItems = stickerView.getStickers();
            for (StickerItem item : stickerItems) {
                Sticker s = item.getSticker();
                if (s instanceof ImageSticker) {
                    ((ImageSticker) s).setEditable(false);
                }
            }
            if (isPicEdit) {//如果本来就选中，则取消选中
                stickerView.cancelSelection();
                handler.post(new Runnable() {
                    public void run() {
                        stickerView.setTouchResult(false);
                    }
                });
            } else {
                selectedSticker.setEditable(true);
                handler.post(new Runnable() {
                    public void run() {
                        stickerView.setTouchResult(true);
                    }
                });
            }

        } else if (sticker instanceof TextSticker) {
            selectedTextSticker = (TextSticker) sticker;
            handler.post(new Runnable() {
                public void run() {
                    stickerView.setTouchResult(true);
                }
            });
        } else {
            handler.post(new Runnable() {
                public void run() {
                    stickerView.setTouchResult(true);
                }
            });
        }
    }

    /**
     * 恢复为正方形大小
     */
    public void resetLayoutSize() {
        // Returns the background and the whole view to a squareSize square and rescales the grid
        // the same way updateLayoutSize does.
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        backgroundParams.width = squareSize;
        backgroundParams.height = squareSize;

        collageView.scaleHeight(backgroundParams.height
                / (collageView.getHeight() + collageView.getPaddingLayout() * 2f));
        collageView.scaleWidth(backgroundParams.width
                / (collageView.getWidth() + collageView.getPaddingLayout() * 2f));

        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        fParams.width = squareSize;
        fParams.height = squareSize;

        requestLayout();
    }

    @Override
    public void onStickerTouch(Sticker sticker) {
        // Only records which sticker kind is under the finger; unlike onStickerSelected it does
        // not change selection or editable flags.
        this.imageTransformPanel = stickerView.getImageTransformPanel();
        if (sticker instanceof ImageSticker) {
            selectedSticker = (ImageSticker) sticker;
            imageTransformPanel.setImageMode(true);
        } else if (sticker instanceof TextSticker) {
            imageTransformPanel.setImageMode(false);
        } else {
            return;
        }
    }

    @Override
    public void onStickerMirror(Sticker sticker) {
        // Mirroring keeps the panel mode matched to the sticker kind and records an image sticker
        // as the one to copy.
        this.imageTransformPanel = stickerView.getImageTransformPanel();
        if (sticker instanceof ImageSticker) {
            imageTransformPanel.setImageMode(true);
        } else if (sticker instanceof TextSticker) {
            imageTransformPanel.setImageMode(false);
        }
        if (sticker instanceof ImageSticker) {
            selectedSticker = (ImageSticker) sticker;
        }
    }

    /**
     * A frame set by updateLayoutSize (4:5) is not square; setPuzzle uses this to restore that
     * shape after a puzzle switch.
     */
    public boolean isNotSquare() {
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        return backgroundParams.width != backgroundParams.height;
    }

    public void rotateSelected() {
        collageView.rotateSelected();
    }

    /**
     * Toggles the circle of the selected piece on the collage view.
     */
    public void toggleCircleSelected() {
        collageView.toggleCircleSelected();
    }

    public void flipSelectedVertical() {
        collageView.flipSelectedVertical();
    }

    public void flipSelectedHorizontal() {
        collageView.flipSelectedHorizontal();
    }

    public ResourceItem getBackgroundRes() {
        return backgroundRes;
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public PuzzleLayout getPuzzle() {
        return puzzle;
    }

    /**
     * 生成拼图结果图：背景、阴影、九宫格、杂志蒙版、贴图依次绘制
     */
    public Bitmap getResultBitmap() {
        //1.创建bitmap，内存不足时逐步缩小
        int cropW = DeviceUtils.getMaxBitmapSide();
        // The output takes the longest allowed side as its width and the background's
        // height-to-width ratio for its height, so it matches the on-screen shape.
        float ratio = ((float) backgroundView.getHeight())/backgroundView.getWidth();//高比宽
        int cropH = (int) (cropW * ratio);
        Bitmap bitmapResult;
        try {
            // On each OutOfMemoryError the width halves, and the third try also drops to
            // ARGB_4444; a 4096 px side with ratio 1.25 tries 4096 x 5120, then 2048 x 2560, then
            // 1024 x 1280, and finally 10 x 12.
            bitmapResult = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            cropW = cropW / 2;
            cropH = (int) (cropW * ratio);
            try {
                bitmapResult = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                cropW = cropW / 2;
                try {
                    bitmapResult = Bitmap.createBitmap(cropW, (int) (cropW * ratio), Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    bitmapResult = Bitmap.createBitmap(10, (int) (10.0f * ratio), Bitmap.Config.ARGB_4444);
                }
            }
        }

        if (bitmapResult == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
        }
        //2.设置bitmap
        Canvas canvas = new Canvas(bitmapResult);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // White base, so areas not covered by the background or pieces are not transparent.
        canvas.drawColor(Color.WHITE);

        // Collects string flags for the background key and for whether shadow, mask, stickers and
        // text were drawn.
        Map<String, String> layoutParams = new HashMap<String, String>();
        //3.绘制底图
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            layoutParams.put("background", this.backgroundRes.getCacheKey());
            // Background is stretched over the full output, whatever its own aspect.
            canvas.drawBitmap(backgroundBitmap,
                    null,
                    new Rect(0, 0, bitmapResult.getWidth(), bitmapResult.getHeight()),
                    null);
        }
        //4.计算缩放比例 = (背景长 - 2*边框) / 背景长
        int collageWidth = collageView.getWidth();
        // Border scale: an 800 px wide background with padding 10 gives (800 - 20) / 800 = 0.975,
        // and the grid below is shrunk by that much around the centre.
        int collageHeight = collageView.getHeight();
        collageView.getPaddingLayout();
        float scaledWidth = (backgroundView.getWidth() - paddingLayout * 2) / backgroundView.getWidth();
        float scaledHeight = (backgroundView.getHeight()- paddingLayout * 2) / backgroundView.getHeight();

        String isShadowUsed = "NO";
        if (shadowView.getVisibility() == VISIBLE) {
            isShadowUsed = "YES";

            // The shadow is drawn before the grid so the pieces cover it; it gets the same scale,
            // padding and output size as the grid.
            shadowView.drawPuzzle(canvas,
                    scaledWidth,
                    scaledHeight,
                    paddingLayout,
                    cropW,
                    (int) (cropW * ratio),
                    collageWidth,
                    collageHeight);
        }
        layoutParams.put("isShadow", isShadowUsed);
        //5.绘制九宫格
        canvas.save();
        // Scaling about the centre leaves an equal border on every side; restore undoes it before
        // the mask and stickers, which cover the full canvas.
        canvas.scale(scaledWidth, scaledHeight,
                bitmapResult.getWidth() / 2.0f,
                bitmapResult.getHeight() / 2.0f);

        collageView.drawAll(canvas, cropW, (int) (cropW * ratio));
        canvas.restore();

        String isMagazineUsed = "NO";
        //6.绘制杂志蒙版，铺满整个画布
        Drawable drawable = maskImage.getDrawable();
        // The mask is stretched to the full canvas. The magazine flag is set whenever the mask
        // view holds a BitmapDrawable.
        if (drawable instanceof BitmapDrawable) {
            Bitmap iMaskBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (iMaskBitmap != null && !iMaskBitmap.isRecycled()) {
                canvas.drawBitmap(iMaskBitmap,
                        new Rect(0, 0,
                                iMaskBitmap.getWidth(),
                                iMaskBitmap.getHeight()),
                        new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
                        null);
            }
            isMagazineUsed = "YES";
        }

        layoutParams.put("isMagazine", isMagazineUsed);
        //7.绘制贴图
        int stickerCount = getStickerCount();
        // The sticker layer is drawn last, stretched to the output size. Its bitmap is recycled in
        // a posted task, which runs after this method has returned.
        if (stickerCount != 0) {
            final Bitmap bitmap = stickerView.getResultBitmap();
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, cropW, (int) (cropW * ratio)), null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            });

            //如果贴入贴图，则统计是否有文字或贴图
            List<StickerItem> mStickers = stickerView.getStickers();
            // Marks a flag only for the kinds present; a missing kind gets no entry, unlike the
            // empty case below.
            for (StickerItem sticker : mStickers) {
                Sticker item = sticker.getSticker();
                if (item instanceof ImageSticker) {
                    layoutParams.put("isSticker", "YES");
                } else if (item instanceof TextSticker) {
                    layoutParams.put("isText", "YES");
                }
            }
        } else {
            layoutParams.put("isSticker", "NO");
            layoutParams.put("isText", "NO");
        }

        return bitmapResult;
    }

    public PuzzleFrameView getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    /**
     * Returns 0 before the sticker view exists so callers need no null check.
     */
    public int getStickerCount() {
        if (stickerView != null) {
            return stickerView.getStickersCount();
        } else {
            return 0;
        }
    }

    public StickerCanvasView getSurfaceView() {
        return stickerView;
    }

    public void shrinkSelected() {
        collageView.shrinkSelected();
    }

    public void enlargeSelected() {
        collageView.enlargeSelected();
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    /**
     * Detaches and recycles each piece bitmap, then the background and mask; the view should not
     * be drawn with those layers afterwards until new images and a background are set.
     */
    public void releaseResources() {
        if (puzzle != null) {
            for (ImageLayoutView lay : puzzle.getPieces()) {
                Bitmap b = lay.getBitmap();
                lay.setImageBitmap(null);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }

                if (lay.getLayoutDraw() instanceof PathShapeRenderer) {
                    PathShapeRenderer shape = (PathShapeRenderer) lay.getLayoutDraw();
                }
            }
        }

        backgroundView.setImageBitmap(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        ViewRecycler.recycle(maskImage);
    }

    /**
     * Re-reads the text of the selected text sticker and resizes the current sticker to its new
     * bounds; any exception is printed and ignored.
     */
    public void restoreTextSticker() {
        try {
            if (selectedTextSticker != null) {
                selectedTextSticker.updateText();
                stickerView.resizeCurrentSticker(selectedTextSticker.getWidth(), selectedTextSticker.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearLayout() {
        collageView.hideSelectedPanel();
    }

    @Override
    public void onStickerRemove() {
        // An image sticker's bitmap is recycled before the sticker is removed, and the remaining
        // image stickers are left uneditable. For text, both the removed sticker and a different
        // selected text sticker are released.
        Sticker sticker = stickerView.getCurRemoveSticker();
        if (sticker instanceof ImageSticker) {
            selectedSticker = (ImageSticker) sticker;
            Bitmap b = selectedSticker.getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            stickerView.removeCurSticker();
            selectedSticker = null;
            List<StickerItem> stickerItems = stickerView.getStickers();
            for (StickerItem item : stickerItems) {
                Sticker s = item.getSticker();
                if (s instanceof ImageSticker) {
                    ((ImageSticker) s).setEditable(false);
                }
            }
        } else if (sticker instanceof TextSticker) {
            if (sticker != null) {
                TextSticker textSticker = (TextSticker) sticker;
                textSticker.release();
            }
            if (selectedTextSticker != null && selectedTextSticker != sticker) {
                selectedTextSticker.release();
            }
            selectedTextSticker = null;
            stickerView.removeCurSticker();
        }
        // Touch handling is turned off and the view redrawn after the removal has been processed.
        handler.post(new Runnable() {
            public void run() {
                stickerView.setTouchResult(false);
                invalidate();
            }
        });
    }

    @Override
    public void onStickerDeselect() {
        // Clears every image sticker's editable frame, cancels the selection at once and turns
        // touch handling off 200 ms later.
        List<StickerItem> stickerItems = stickerView.getStickers();
        for (StickerItem item : stickerItems) {
            if (item.getSticker() instanceof ImageSticker) {
                ((ImageSticker) item.getSticker()).setEditable(false);
            }
        }

        //延迟200ms
        stickerView.cancelSelection();
        handler.postDelayed(new Runnable() {
            public void run() {
                stickerView.setTouchResult(false);
            }
        }, 200);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 可用高度 = 屏幕高 - 上下控件高 - 广告高
        int adHeight = (int) getResources().getDimension(R.dimen.ad_height);

        // Small screens reserve 153 dp for the bars, others 210 dp; both also subtract the ad
        // height. The result feeds updateLayoutSize.
        if (DeviceUtils.isSmallScreen()) {
            viewHeight = ScreenUtil.getScreenHeight(getContext())
                    - ScreenUtil.dpToPx(getContext(), 153)
                    - adHeight;
        } else {
            viewHeight = ScreenUtil.getScreenHeight(getContext())
                    - ScreenUtil.dpToPx(getContext(), 210)
                    - adHeight;
        }

        // Runs once: the view takes the ScaleManager display size and squareSize keeps its width
        // for later resets.
        if (firstLayout) {
            ScaleManager sm = ScaleManager.getInstance();
            squareSize = (int)sm.getDisplayWidth();
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = (int)sm.getDisplayWidth();
            params.height =(int) sm.getDisplayHeight() ;
            setLayoutParams(params);
            firstLayout = false;
        }
    }

    @Override
    public void onStickerEdit() {
        // Hands the text to the listener only when the sticker being edited is the selected text
        // sticker.
        if (textStickerCallback != null &&
                selectedTextSticker != null &&
                selectedTextSticker == stickerView.getCurRemoveSticker()) {
            textStickerCallback.onTextSelected(selectedTextSticker.getText());
        }
    }

    @Override
    public void onStickerCopy() {
        // Only image stickers are copied, through the same path as a new sticker. This reads
        // imageTransformPanel, which is set by the selection, touch and mirror callbacks and by
        // refreshStickerPanels.
        if (imageTransformPanel.imageMode && selectedSticker instanceof ImageSticker) {
            setStickerFromBitmap(selectedSticker.getBitmap());
        }
    }

    public void hideStickers() {
        // Plays the hide animation only when there are stickers; showStickers shows the layer with
        // no animation.
        if (getStickerCount() > 0) {
            Animation animation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.hide_bar_anim);
            stickerView.clearAnimation();
            stickerView.setAnimation(animation);
            stickerView.setVisibility(INVISIBLE);
        }
    }

    public void showStickers() {
        stickerView.setVisibility(VISIBLE);
    }

    /**
     * paddingLayout is always stored, even with padding off, so enablePadding can restore it. The
     * grid is then scaled to fit inside the background minus the scaled padding on both sides, for
     * example (1000 - 2 * 20) / collage height.
     */
    public void setAllpadding(float allPaddingDp) {
        paddingLayout = allPaddingDp;
        ScaleManager sm = ScaleManager.getInstance();
        if (paddingEnabled){
            collageView.setAllpadding(allPaddingDp);//边框
        }

        float backgroundScaleH = (backgroundView.getHeight() - 2f*sm.scalePadding(allPaddingDp))
                / collageView.getHeight();
        float backgroundScaleW = (backgroundView.getWidth() - 2f*sm.scalePadding(allPaddingDp))
                / collageView.getWidth();

        collageView.scaleWidth(backgroundScaleW);
        collageView.scaleHeight(backgroundScaleH);   //缩放

        // The shadow view gets the same scaled padding so its outline lines up with the grid
        // pieces.
        int shadowPadding = (int) sm.scalePadding(allPaddingDp);
        shadowView.setPadding(
                shadowPadding, shadowPadding,
                shadowPadding, shadowPadding);
        requestLayout();
    }

    public void setBackground(int position) {
        // Color backgrounds come from ColorBackgroundProvider by position; the old bitmap is
        // recycled first.
        clearBackground();
        backgroundRes = (ResourceItem) ColorBackgroundProvider.getInstance(getContext()).getItem(position);
        backgroundBitmap = backgroundRes.getBitmap();
        backgroundView.setImageBitmap(backgroundBitmap);
    }

    public void setBackground(Bitmap b) {
        // Passing the bitmap that is already shown keeps it instead of recycling it and then
        // displaying a recycled bitmap.
        if (backgroundBitmap != b) {
            clearBackground();
            backgroundBitmap = b;
        }
        backgroundView.setImageBitmap(backgroundBitmap);
    }

    public void setBackground(ResourceItem res) {
        this.clearBackground();
        backgroundRes = res;

        // The blur entry has no ready bitmap; the background is built from the first photo
        // instead.
        if (res.getCacheKey() == "bg_blur") {
            int defaultIndex = 0;
            setBlurBackground(defaultIndex);
        } else {
            backgroundBitmap = res.getBitmap();
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * 设置模糊背景
     * 加载图片 400*400
     */
    public void setBlurBackground(int index) {
        // Does nothing with no photos. Otherwise it loads the photo at index at 400 and blurs it
        // in TintedBlurListenerTwo; collageLoadingListener must be set before this is called.
        if (imageUris != null && imageUris.size() > 0) {
            collageLoadingListener.onLoadingStart();
            BitmapLoader bitmapLoader = new BitmapLoader();
            bitmapLoader.setSource(getContext(), imageUris.get(index), 400);
            bitmapLoader.setCallback(new TintedBlurListenerTwo());
            bitmapLoader.start();
        }
    }

    public void setBlurBackground(Uri uri) {
        // Same as the index form but for any photo uri; a null uri is ignored.
        if (uri != null) {
            collageLoadingListener.onLoadingStart();
            BitmapLoader bitmapLoader = new BitmapLoader();
            bitmapLoader.setSource(getContext(), uri, 400);
            bitmapLoader.setCallback(new TintedBlurListener());
            bitmapLoader.start();
        }
    }

    /**
     * Center-crops the load to 400 x 400, recycles the source, blurs with radius 18 and lays a
     * partly transparent white over it before showing it. If the blur throws, the background is
     * cleared and the loading listener is still told the load finished.
     */
    class TintedBlurListener implements BitmapCallback {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) return;
            //Free previous
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            //Crop bitmap making it squared
            Bitmap cropbmp = BitmapUtils.cropCenter(bitmap, 400, 400);
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            //Blur bitmap
            try {
                backgroundBitmap = BoxBlur.blur(cropbmp, 18, true);
            } catch (Exception e) {
                e.printStackTrace();
                backgroundBitmap = null;
            }

            //Apply white filter
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                Canvas canvas = new Canvas(backgroundBitmap);
                canvas.drawColor(Color.argb(51, 255, 255, 255));
            }
            backgroundView.setImageBitmap(backgroundBitmap);
            collageLoadingListener.onLoadingFinish();
        }
    }

    /**
     * Follows the same crop, blur and tint steps as TintedBlurListener and is used by the index
     * form of setBlurBackground.
     */
    class TintedBlurListenerTwo implements BitmapCallback {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) return;
            //Free previous
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            //Crop bitmap making it squared
            Bitmap cropbmp = BitmapUtils.cropCenter(bitmap, 400, 400);
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            //Blur bitmap
            try {
                backgroundBitmap = BoxBlur.blur(cropbmp, 18, true);
            } catch (Exception e) {
                e.printStackTrace();
                backgroundBitmap = null;
            }

            //Apply white filter
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                Canvas canvas = new Canvas(backgroundBitmap);
                canvas.drawColor(Color.argb(51, 255, 255, 255));
            }
            backgroundView.setImageBitmap(backgroundBitmap);
            collageLoadingListener.onLoadingFinish();
        }
    }

    public void setCollageLoadingListener(CollageLoadingListener loadingListener) {
        this.collageLoadingListener = loadingListener;
    }

    /**
     * setPuzzle must run first: the piece list and maskInfo read here come from it. Loading starts
     * are reported before any work, and the matching finish comes from the end of
     * loadCollageImages.
     */
    public void setImages(ArrayList<Uri> uris) {
        imageUris = uris;
        if (loadingCallback != null) {
            loadingCallback.onShow();
        }

        if (collageLoadingListener != null) {
            collageLoadingListener.onLoadingStart();
        }

        //设置模糊背景
        if (maskInfo != null && maskInfo.isBlurBackground()) {
            // getCount is 1-based. An index outside uris leaves the background as it is.
            // The blur loads alongside the pieces, not after them.
            int pos = maskInfo.getBlurImageNumber() - 1;
            if (pos >= 0 && pos < uris.size()) {
                BitmapLoader loader = new BitmapLoader();
                loader.setSource(getContext(), uris.get(pos), 400);
                loader.setCallback(new BlurBackgroundListener());
                loader.start();
            }
        }

        //大小计算
        float totalWidth = 0;
        // totalWidth sums the longer side of every piece, for example pieces of 500, 500 and 1000
        // px give 2000.
        RectF rect = new RectF();

        //获取面板的大小：单位像素
        for (ImageLayoutView layoutView : puzzle.getPieces()) {
            layoutView.getLocationRect(rect);
            float r = Math.max(rect.width(), rect.height());
            totalWidth += r;
        }

        // The memory budget grows with piece count and memory tier: with a longest side of 2048
        // and 3 pieces, 0.7 gives 1434, and high memory raises it to 2294.
        int maxSize;
        //耗内存计算
        if (roundEnabled) {
            //限制公式
            if (puzzle.getPieces().size() <= 3) {
                maxSize = Math.round(DeviceUtils.getMaxBitmapSide() * 0.7F);
            } else if (puzzle.getPieces().size() == 4) {
                maxSize = Math.round(DeviceUtils.getMaxBitmapSide() * 0.85F);
            } else {
                maxSize = DeviceUtils.getMaxBitmapSide();
            }
            if (BananaApp.midMemory) {
                maxSize = (int) (maxSize * 1.2f);
            } else if (BananaApp.highMemory) {
                maxSize = (int) (maxSize * 1.6f);
            }
        } else {
            if (puzzle.getPieces().size() <= 3) {
                maxSize = Math.round(DeviceUtils.getMaxBitmapSide() * 0.55f);
            } else if (puzzle.getPieces().size() == 4) {
                maxSize = Math.round(DeviceUtils.getMaxBitmapSide() * 0.65f);
            } else {
                maxSize = Math.round(DeviceUtils.getMaxBitmapSide() * 0.75f);
            }
        }
        // Each piece's load size is its longer side times this ratio; with 2294 / 2000 = 1.147 a
        // 500 px piece loads at 573 px.
        float res = (float)maxSize / totalWidth;

        //加载面板的图像
        List<Uri> urisTmp = new ArrayList<>();
        //未指定图层的面板按顺序取图
        int imgIndex = 0;

        // A piece with a layer index uses that photo without advancing the running counter; pieces
        // without one take photos in order. Layer indices 0, 3, 0 over photos u0, u1, u2 give u0,
        // u2, u1.
        for (ImageLayoutView layoutView : puzzle.getPieces()) {
            int index = layoutView.getImageExtras().getLayerIndex() - 1;
            int nextIndex;
            if (index < 0) {
                nextIndex = imgIndex + 1;
            } else {
                nextIndex = imgIndex;
                imgIndex = index;
            }
            // A layer index beyond the photo list adds nothing, so the list can be shorter than
            // the pieces; loadCollageImages then wraps around it.
            if (imgIndex < uris.size()) {
                urisTmp.add(uris.get(imgIndex));
            }

            layoutView.getLocationRect(rect);
            float side = Math.max(rect.width(), rect.height());
            int size = (int)(side * res);
            layoutView.setImageSize(size);
            imgIndex = nextIndex;
        }

        loadCollageImages(0, 0, puzzle.getPieces(), urisTmp);
    }

    /**
     * Shadow and grid must share one corner rounding so the shadow outline matches the pieces.
     */
    public void setLayoutRound(float round) {
        shadowView.setLayoutRound(round);
        collageView.setLayoutRound(round);
    }

    /**
     * Hides the shadow and the grid until loadCollageImages reveals them, and takes maskInfo from
     * the puzzle's extras for the mask and blur steps later.
     */
    public void setPuzzle(PuzzleLayout puzzle) {
        this.puzzle = puzzle;

        shadowView.setVisibility(GONE);
        collageView.setVisibility(INVISIBLE);
        collageView.setLayoutPuzzle(puzzle);

        maskInfo = puzzle.getExtras();

        // On a puzzle switch, the view, background and collage are reset to the ScaleManager size
        // of the new puzzle. If the previous size was not square, RelayoutTask reapplies
        // updateLayoutSize after this pass. RestorePaddingTask reapplies the padding 200 ms later,
        // once setAllpadding can read the new measured sizes.
        if (!firstLayout) {
            // 切换布局时 重置大小
            boolean notSquare = isNotSquare();
            ScaleManager sm = ScaleManager.getInstance();
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = (int)sm.getDisplayWidth();
            params.height = (int)sm.getDisplayHeight() ;
            RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            backgroundParams.width = (int) sm.getDisplayWidth();
            backgroundParams.height = (int)sm.getDisplayHeight();
            RelativeLayout.LayoutParams collageParams = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            collageParams.width =(int)sm.getDisplayWidth();
            collageParams.height = (int)sm.getDisplayHeight();
            requestLayout();
            if (notSquare) {
                handler.post(new RelayoutTask());
            }
            handler.postDelayed(new RestorePaddingTask(), 200);
        }
        shadowView.setPuzzle(puzzle);

        // A rounding already set on the grid is carried over to the new puzzle and its shadow.
        if (collageView.getLayoutRoundScale() != 0) {
            setLayoutRound(collageView.getLayoutRoundScale());
        }
    }

    public void setSelectedEditListener(CollageView.SelectedEditListener listener) {
        collageView.setSelectedEditListener(listener);
    }

    /**
     * shadowVisible is also read when loading ends, so the shadow is shown again after the grid is
     * revealed.
     */
    public void setShadow(boolean visible) {
        shadowView.setVisibility(visible ? VISIBLE : GONE);
        shadowVisible = visible;
    }

    public void setTextStickerInterface(TextSelectListener textStickerCallback) {
        this.textStickerCallback = textStickerCallback;
    }

    /**
     * Padding is removed from the grid only; paddingLayout keeps its value for enablePadding.
     */
    public void disablePadding() {
        paddingEnabled = false;
        collageView.setAllpadding(0.f);
        requestLayout();//重绘
        collageView.requestLayout();
    }

    public void enablePadding() {
        paddingEnabled = true;
        collageView.setAllpadding(paddingLayout);
        requestLayout();//重绘
        collageView.requestLayout();
    }

    /**
     * Posted by setPuzzle so updateLayoutSize runs after the reset layout pass.
     */
    class RelayoutTask implements Runnable {
        public void run() {
            updateLayoutSize();
        }
    }

    /**
     * Posted after a sticker is added so the sticker canvas is redrawn, focused and accepting
     * touches.
     */
    class RefreshSurfaceTask implements Runnable {
        public void run() {
            stickerView.invalidate();
            stickerView.findFocus();
            stickerView.setSelected(true);
            stickerView.setTouchResult(true);
        }
    }

    /**
     * Background blur for puzzles whose extras ask for it: center crop to 400 x 400 and radius 16,
     * with no white tint and no loading listener calls.
     */
    class BlurBackgroundListener implements BitmapCallback {
        public void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) return;
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            Bitmap cropbmp = BitmapUtils.cropCenter(bitmap, 400, 400);
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();

            backgroundBitmap = BoxBlur.blur(cropbmp, 16, true);
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * Posted 200 ms after a puzzle switch so setAllpadding reads the new measured sizes.
     */
    class RestorePaddingTask implements Runnable {
        public void run() {
            setAllpadding(paddingLayout);
        }
    }

    /**
     * Start and finish calls bracket setImages and the blur background loads.
     */
    public interface CollageLoadingListener {
        public void onLoadingStart();

        public void onLoadingFinish();
    }

    //刷新贴图面板
    public void refreshStickerPanels() {
        // Leaves the panel mode of the last sticker in the list; with no stickers or no panel,
        // nothing changes.
        imageTransformPanel = stickerView.getImageTransformPanel();
        List<StickerItem> stickerItems = stickerView.getStickers();

        if (imageTransformPanel != null) {
            for (StickerItem item : stickerItems) {
                Sticker sticker = item.getSticker();
                if (sticker instanceof ImageSticker) {
                    imageTransformPanel.setImageMode(true);
                } else if (sticker instanceof TextSticker) {
                    imageTransformPanel.setImageMode(false);
                }
            }
        }
    }
}
