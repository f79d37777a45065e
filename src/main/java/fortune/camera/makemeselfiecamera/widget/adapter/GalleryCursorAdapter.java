/*
 * Binds a media cursor to a grid of square picker thumbnails, each a third of the screen width,
 * and keeps the user's selection as a list of MediaItem. bindView reads a photo or video URI from
 * the cursor according to mode, marks and numbers the cell if that URI is selected, and loads its
 * thumbnail through CacheManager. Load results that arrive after the cell has moved to another URI
 * are dropped. toggleSelection edits the selection in single or multi mode, capped at maxCount. It
 * keeps the numbers on visible selected cells in step through selectedViews, which the list's
 * recycler callback prunes.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.util.CacheManager;
import fortune.camera.makemeselfiecamera.widget.MyPickerImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapCallback;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import mobi.alriro.lib.util.ScreenUtil;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.utils.MediaUtils;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryCursorAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    /**
     * MediaItem.PHOTO or MediaItem.VIDEO; it chooses how bindView reads the URI and which
     * multi-select rule clearSelectionIfNeeded applies.
     */
    private int mode;
    private MediaOptions pickerConfig;
    /**
     * True by default, so a tap replaces the selection until setSingleMode(false) is called.
     */
    private boolean singleMode = true;
    /**
     * Order matters: a cell's number is its item's position in this list plus 1.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();

    private int thumbSize = 0;
    private RelativeLayout.LayoutParams imageLayoutParams;
    private AbsListView.LayoutParams itemLayoutParams;

    /**
     * 0 by default, so in multi mode every new pick shows the limit toast until setMaxCount is
     * called.
     */
    private int maxCount = 0;
    /**
     * Picker views currently showing a selected item, used to renumber them after a removal; views
     * moved to the scrap heap are dropped from it.
     */
    private List<PickerImageView> selectedViews = new ArrayList<>();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * adapter.
     */
    private Handler handler = new Handler();
    private CacheManager imageLoader;
    /**
     * Every holder from newView, kept so releaseHolders can recycle their images.
     */
    private List<GalleryItemHolder> holders;

    /**
     * @param context    current {@link Context}
     * @param c          the result cursor.
     * @param flags      flags passed to the cursor adapter
     * @param pickerMode picker mode
     * @param config     picker config
     */
    public GalleryCursorAdapter(final Context context, final Cursor c,
                                final int flags, final int pickerMode, final MediaOptions config) {
        this(context, c, flags, null, pickerMode, config);
    }

    /**
     * @param context     current {@link Context}
     * @param c           the result cursor.
     * @param flags       flags passed to the cursor adapter
     * @param selectItems pre select items
     * @param pickerMode  picker mode
     * @param config      picker config
     */
    public GalleryCursorAdapter(final Context context, final Cursor c,
                                final int flags, final List<MediaItem> selectItems, final int pickerMode,
                                final MediaOptions config) {
        super(context, c, flags);
        if (selectItems != null) {
            this.selectedItems = selectItems;
        }
        mode = pickerMode;
        pickerConfig = config;
        // The cell side is a third of the screen width; for example, 1080 px gives 360 px cells.
        int size = ScreenUtil.getScreenWidth(context) / 3;
        imageLayoutParams = new RelativeLayout.LayoutParams(size, size);
        itemLayoutParams = new AbsListView.LayoutParams(size, size);
        imageLoader = CacheManager.getInstance();
        holders = new ArrayList<>();
    }

    /**
     * Modes 1 and 2 empty the selection when the config's canSelectMultiPhoto() or
     * canSelectMultiVideo() respectively returns false. The result tells the caller whether a clear
     * happened. Other modes never clear.
     */
    private boolean clearSelectionIfNeeded() {
        switch (mode) {
            case MediaItem.PHOTO:
                if (!pickerConfig.canSelectMultiPhoto()) {
                    selectedItems.clear();
                    return true;
                }
                break;
            case MediaItem.VIDEO:
                if (!pickerConfig.canSelectMultiVideo()) {
                    selectedItems.clear();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * Shows the limit message when posted to the handler; the text uses the maxCount current when
     * it runs.
     */
    class SelectLimitToast implements Runnable {
        @Override
        public void run() {
            String message = "Please select " + maxCount + " photo only.";
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        GalleryItemHolder holder = new GalleryItemHolder();
        View v = View.inflate(mContext, R.layout.item_gallery_media, null);
        v.setPadding(1, 1, 1, 1);
        holder.imageView = v.findViewById(R.id.thumbnail);
        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Numbers are drawn on thumbnails only in multi mode. The choice is made when the view is
        // created, so changing singleMode later affects only new views.
        holder.imageView.setIsShowNumber(!singleMode);
        v.setLayoutParams(itemLayoutParams);
        v.setTag(holder);
        holders.add(holder);
        return v;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final GalleryItemHolder holder = (GalleryItemHolder) view.getTag();

        final Uri uri;
        // Any mode other than PHOTO reads a video URI.
        if (mode == MediaItem.PHOTO) {
            uri = MediaUtils.getPhotoUri(cursor);
        } else {
            uri = MediaUtils.getVideoUri(cursor);
        }
        boolean bSelected = isSelected(uri);
        holder.imageView.setSelected(bSelected);
        if (bSelected) {
            // Selected cells join selectedViews so later renumbering reaches them.
            selectedViews.add(holder.imageView);
            holder.imageView.setUri(uri);
        }
        // Matching is by URI equality, and the number is the item's position plus 1, so the third
        // selected item shows 3.
        for (int i = 0; i < selectedItems.size(); i++) {
            MediaItem item = selectedItems.get(i);
            if (item != null && item.getUri().equals(uri)) {
                int number = selectedItems.indexOf(item) + 1;
                holder.imageView.setNumber(number);
            }
        }

        // When memory is low, the view just drops its bitmap. Otherwise ViewRecycler.recycle is
        // applied before loading.
        if (imageLoader.isMemoryLow()) {
            holder.imageView.setImageBitmap(null);
        } else {
            ViewRecycler.recycle(holder.imageView);
        }

        // Check uri to keep GalleryItemHolder is referenced to current uri
        if (!uri.equals(holder.uri) || !holder.imageView.hasBitmap()) {
            holder.uri = uri;
            if (imageLoader.loadBitmap(context, uri, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // The holder may have been rebound to another URI before the load finished;
                    // such a result is discarded so it never shows in the wrong cell.
                    if (holder.uri == null || !holder.uri.equals(uri)) {
                        return;
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.imageView.setImageBitmap(bitmap);
                    } else {
                        // A null or recycled bitmap shows the failure image instead.
                        holder.imageView.setImageResource(R.drawable.img_pic_fail);
                    }
                }

            })) {
                // When loadBitmap returns true, the whole grid is asked to rebind.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes made by either side are
     * shared.
     */
    public void setSelectedItems(List<MediaItem> list) {
        this.selectedItems = list;
    }

    /**
     * Select or deselect single picker image view
     *
     * @param item      need select or deselect
     * @param imageView target picker image view
     */
    public void toggleSelection(MediaItem item, PickerImageView imageView) {
        // Single mode only swaps the list contents; the view's selected state and number are not
        // touched here.
        if (singleMode) {
            selectedItems.clear();
            selectedItems.add(item);
        } else {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
                imageView.setSelected(false);
                ((MyPickerImageView) imageView).setUri(null);
                selectedViews.remove(imageView);

                // Renumbers the visible selected views by their position in the remaining list.
                // With A, B, C selected and A removed, B becomes 1 and C becomes 2.
                for (PickerImageView pickerImageView : selectedViews) {
                    Uri uri = ((MyPickerImageView) pickerImageView).getUri();
                    int number = 1;
                    for (MediaItem pickerItem : selectedItems) {
                        if (pickerItem.getUri().equals(uri)) {
                            ((MyPickerImageView) pickerImageView).setNumber(number);
                            pickerImageView.invalidate();

                        }
                        number++;
                    }
                }
            } else if (selectedItems.size() < maxCount) {
                // Room is checked before this call, which can then empty the list when the mode
                // forbids multiple picks, so the new item becomes the only one.
                if (clearSelectionIfNeeded()) {
                    for (PickerImageView pickerImageView : selectedViews) {
                        pickerImageView.setSelected(false);
                    }
                    selectedViews.clear();
                }
                selectedItems.add(item);
                imageView.setSelected(true);
                selectedViews.add(imageView);
            } else if (selectedItems.size() >= maxCount) {
                // At the cap the selection is left unchanged and only a toast is posted.
                handler.post(new SelectLimitToast());
            }
            ((MyPickerImageView) imageView).setNumber(selectedItems.indexOf(item) + 1);
            ((MyPickerImageView) imageView).setUri(item.getUri());
            imageView.invalidate();
        }
    }

    public void setSingleMode(boolean isSingleMode) {
        this.singleMode = isSingleMode;
    }


    /**
     * @param uri {@link Uri} of image
     * @return true if it selected else false
     */
    public boolean isSelected(final Uri uri) {
        // A null URI is never selected; otherwise a linear scan compares URIs.
        if (uri == null) {
            return false;
        }
        for (MediaItem item : selectedItems) {
            if (item.getUri().equals(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param maxCount the maxCount to set
     */
    public void setMaxCount(final int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Only a changed size triggers a redraw of the grid.
     */
    public void setThumbSize(int size) {
        if (size != thumbSize) {
            thumbSize = size;
            imageLayoutParams.height = imageLayoutParams.width = thumbSize;
            notifyDataSetChanged();
        }
    }

    /**
     * @return true if any item is selected else false
     */
    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }

    /**
     * @return selected items
     */
    public List<MediaItem> getSelectedItems() {
        // Returns the live list, not a copy.
        return selectedItems;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public void onMovedToScrapHeap(View view) {

        // A view leaving the screen stops being renumbered by toggleSelection.
        PickerImageView imageView = view.findViewById(R.id.thumbnail);
        selectedViews.remove(imageView);
    }

    /**
     * Clears selectedViews without touching selectedItems, recycles each holder's image, and
     * forgets the holders.
     */
    public void releaseHolders() {
        selectedViews.clear();
        for (GalleryItemHolder h : holders) {
            ViewRecycler.recycle(h.imageView);
        }
        holders.clear();
    }

    /**
     * Holds view
     *
     */
    private class GalleryItemHolder {
        MyPickerImageView imageView;
        /**
         * The URI this holder's thumbnail was last requested for; load callbacks compare against
         * it.
         */
        Uri uri;
    }
}
