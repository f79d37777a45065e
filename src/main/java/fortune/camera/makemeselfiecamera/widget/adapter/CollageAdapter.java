/*
 * Shows a horizontal strip of collage layout thumbnails. The constructor builds one
 * CollageIconView per PuzzleLayout and fills it with that layout's piece views. Each RecyclerView
 * row then borrows the page for its position by adding it into a plain FrameLayout. setBitmaps
 * pushes the caller's photos into every page's pieces and sets page backgrounds, sharing one
 * background bitmap across pages; release recycles that bitmap and detaches everything. A tap
 * reports the row's position through OnPageClickListener, and setSelectedIndex moves the highlight
 * by rebinding every row.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.activity.DeviceUtils;
import fortune.camera.makemeselfiecamera.resource.ResourceItem;
import fortune.camera.makemeselfiecamera.filter.DefaultBackgroundProvider;
import fortune.camera.makemeselfiecamera.widget.CollageIconView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.collage.CollageItemConfig;
import mobi.alriro.lib.collage.ImageLayoutOptions;
import mobi.alriro.lib.collage.ScaleManager;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.lib.filter.blur.BoxBlur;

public class CollageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PuzzleLayout> puzzles;
    /**
     * Single background bitmap shared by every page that asks for a blurred or image background;
     * setBitmaps reuses it while it is live and release recycles it.
     */
    private Bitmap background;
    /**
     * Position whose page is drawn selected; it starts at the first page.
     */
    private int selectedIndex = 0;
    private List<CollageIconView> pages;
    private OnPageClickListener pageClickListener;

    public static class CollageViewHolder extends RecyclerView.ViewHolder {

        public CollageViewHolder(View itemView) {
            super(itemView);
        }
    }
    public CollageAdapter(Context context, List<PuzzleLayout> puzzles) {
        this.context = context;
        this.puzzles = puzzles;
        this.pages = new ArrayList<CollageIconView>();
        // Page order matches puzzle order. setBitmaps relies on pages.get(index) belonging to the
        // index-th puzzle.
        for (PuzzleLayout puzzle : puzzles) {
            addPuzzlePage(puzzle);
        }
    }

    /**
     * Piece views are added to the new page once here, so later binds only move the page between
     * row containers instead of rebuilding it.
     */
    private void addPuzzlePage(PuzzleLayout puzzle) {
        CollageIconView page = new CollageIconView(context);
        page.setLayoutParams(new ViewPager.LayoutParams());
        for (ImageLayoutView layout : puzzle.getPieces()) {
            page.addView(layout);
        }
        pages.add(page);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    /**
     * Each row is a bare FrameLayout, 70 dp wide on small screens and 100 dp otherwise, filling
     * the list's height; the page is attached to it in bindItem.
     */
    public CollageViewHolder createItem(ViewGroup parent, int type) {
        FrameLayout root = new FrameLayout(context);
        int width = ScreenUtil.dpToPx(context, DeviceUtils.isSmallScreen() ? 70f : 100f);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(layoutParams);
        return new CollageViewHolder(root);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItem((CollageViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CollageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    /**
     * Detaching the page here lets a later bind add it to another row, since an Android view can
     * have only one parent at a time.
     */
    public void recycleItem(CollageViewHolder collageViewHolder) {
        ViewGroup root = (ViewGroup) collageViewHolder.itemView;
        root.removeAllViews();
    }

    public void bindItem(CollageViewHolder collageViewHolder, final int position) {
        FrameLayout root = (FrameLayout) collageViewHolder.itemView;
        // Clears whatever page this reused row showed before adding the page for this position.
        root.removeAllViews();
        CollageIconView icon = pages.get(position);
        icon.setSelected(position == selectedIndex);
        root.addView(icon);
        // The listener captures the position bound here, but pageClickListener is read only when
        // the tap happens, so a listener set after binding still receives it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onPageSelected(position);
                }
            }
        });
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * Expects bitmaps in the order the pieces number them: a piece with 1-based layer index N
     * takes bitmaps.get(N - 1), and pieces without one take entries from the start in turn.
     * Puzzles and pages are walked together through index.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        ScaleManager sc = ScaleManager.getInstance();
        int index = 0;
        for (PuzzleLayout puzzle : puzzles) {
            ImageLayoutOptions option = puzzle.getExtras();
            if (option != null && option.isBlurBackground()) {
                // The blurred image is built only when no live background exists, so once one page
                // has made it, later blur pages reuse it instead of blurring again.
                if (background == null || background.isRecycled()) {
                    // getBlurImageNumber is 1-based: a value of 2 picks bitmaps.get(1), while 0 or
                    // a value past the list leaves the background as it was.
                    int blurIndex = option.getBlurImageNumber() - 1;
                    if (bitmaps.size() > blurIndex && blurIndex >= 0) {
                        Bitmap source = bitmaps.get(blurIndex);
                        if (source != null && !source.isRecycled()) {
                            // The source is cut to a 256 by 256 aspect before blurring, which
                            // keeps the blur cost fixed whatever the photo size.
                            Bitmap tempBitmap = BitmapUtils.cropToAspect(source, 256, 256);
                            if (tempBitmap != null && !tempBitmap.isRecycled()) {
                                background = BoxBlur.blur(tempBitmap, 10, true);
                                CollageIconView collageIconView = pages.get(index);
                                collageIconView.setBgBitmap(background);
                            }
                        }
                    }
                }
                CollageIconView collageIconView = pages.get(index);
                collageIconView.setBgBitmap(background);
            }

            // A shadow option replaces the current background with the named resource bitmap; the
            // old one is not recycled, since earlier pages still show it. A later enabled option
            // then reuses the new bitmap, since it is live.
            if (option != null && option.isImageBackground()) {
                DefaultBackgroundProvider provider = DefaultBackgroundProvider.getInstance(context);
                ResourceItem resourceItem = (ResourceItem) provider.findByName(option.getImageName());
                background = resourceItem.getBitmap();
                CollageIconView collageIconView = pages.get(index);
                collageIconView.setBgBitmap(background);
                sc.scale(2f);
                collageIconView.setPuzzle(puzzle);
                collageIconView.setShadowVisibility(View.VISIBLE);
            }

            // pieces without a layer index take the next bitmap in order
            int dex = 0;
            for (ImageLayoutView layout : puzzle.getPieces()) {
                CollageItemConfig config = layout.getImageExtras();
                int layerIndex = config.getLayerIndex() - 1;
                int bitmapIndex;
                // getLayerIndex values of 0 or below mean no index. For example, pieces with
                // indices 0, 3, 0 get bitmaps 0, 2 and 1.
                if (layerIndex < 0) {
                    bitmapIndex = dex++;
                } else {
                    bitmapIndex = layerIndex;
                }

                // bitmapIndex must lie inside bitmaps, otherwise List.get throws
                // IndexOutOfBoundsException.
                Bitmap bitmap = bitmaps.get(bitmapIndex);
                if (config.isFlipHorizontal()) {
                    bitmap = BitmapUtils.flipHorizontal(bitmap, false);
                }
                if (config.isFlipVertical()) {
                    bitmap = BitmapUtils.flipVertical(bitmap, false);
                }
                layout.showBitmap(bitmap, null, 1.0F, 1.0F);
                layout.setPaddingLayout(sc.scale(3f));
            }
            index++;
        }
    }

    /**
     * Recycles the shared background first and nulls it, so a later setBitmaps treats it as
     * missing and builds a new one. It then strips the pages of their piece views and backgrounds
     * and clears the piece bitmaps.
     */
    public void release() {
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }

        for (CollageIconView icon : pages) {
            icon.removeAllViews();
            icon.setBgBitmap(null);
        }

        for (PuzzleLayout p : puzzles) {
            for (ImageLayoutView i : p.getPieces()) {
                i.setImageBitmap(null);
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old page loses its highlight and the new one
     * gains it.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public interface OnPageClickListener {
        void onPageSelected(int index);
    }
}
