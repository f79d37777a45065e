/*
 * Backs the sticker grids: getView binds each cell's thumbnail from the current category's loader
 * and shows its select and delete marks from shared state. A 25 by 150 boolean table records the
 * marks, indexed by a row the caller chooses and the grid position, and getView reads only the row
 * last passed to toggleSelection. In edit mode toggleSelection does nothing and delete marks show,
 * and their clicks report to an OnStickerClickListener. Every view holder created is kept in a
 * list so releaseViews can recycle their bitmaps.
 */
package mobi.alriro.stickeremoji.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.util.ScreenUtil;

public class StickerGridAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    /**
     * Static so the StickerCategory constants can reach it when they build their loaders; each new
     * adapter overwrites it.
     */
    private static Context appContext;
    private List<ViewHolder> viewHolders;
    private StickerCategory category;
    private boolean[][] selection;
    private OnStickerClickListener stickerClickListener;
    private Handler uiHandler = new Handler();
    private boolean editMode = false;
    /**
     * Selection-table row that getView and the delete click read; it changes only through
     * toggleSelection.
     */
    private int selectedRow = 0;

    /**
     * The context is stored before StickerCategory.EMOJI is referenced, so if this is the enum's
     * first use its loaders are built with this context.
     */
    public StickerGridAdapter(Context context) {
        appContext = context;
        category = StickerCategory.EMOJI;
        viewHolders = new ArrayList<>();
        this.resetSelection();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        StickerGridAdapter.appContext = appContext;
    }

    /**
     * Flips one mark and makes row the visible row; e.g. toggleSelection(5, 1) twice leaves cell
     * [1][5] as it was, with row 1 shown. In edit mode both the flip and the row switch are
     * skipped.
     */
    public void toggleSelection(int position, int row) {
        if (editMode) return;
        selection[row][position] = !selection[row][position];
        selectedRow = row;
        this.notifyDataSetChanged();
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.stickerClickListener = listener;
    }

    public void setCategory(StickerCategory category) {
        this.category = category;
        this.notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the table with a new 25 by 150 one in which every cell is false, then redraws.
     */
    public void resetSelection() {
        boolean[][] newSelection = new boolean[25][150];
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 100; j++) {
                newSelection[i][j] = false;
            }
        }
        this.selection = newSelection;
        this.notifyDataSetChanged();
    }

    /**
     * Recycles the thumbnail bitmap of every holder created so far and empties the list; in the
     * activity it is called only from onDestroy.
     */
    public void releaseViews() {
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.recycle();
        }
        viewHolders.clear();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        // A category without a loader, such as RECENT before the activity assigns one, counts as
        // empty.
        return (category.loader != null) ? category.loader.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Items are looked up through category.loader instead; this adapter never returns one.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ((ImageView) view).setImageBitmap(null);
    }

    /**
     * New cells inflate a layout chosen by screen width and register their holder for
     * releaseViews; a reused cell has its old thumbnail bitmap recycled before the new one is set.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View rowView;
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate((ScreenUtil.getScreenWidth(getAppContext()) <= 360) ? R.layout.sticker_list_item : R.layout.sticker_text_item, null);

            holder = new ViewHolder();
            holder.setThumbnail((ImageView) rowView.findViewById(R.id.list_item_image));
            holder.setSelectMark((ImageView) rowView.findViewById(R.id.image_right_select));
            holder.setDeleteMark((ImageView) rowView.findViewById(R.id.image_left_del));
            rowView.setTag(holder);
            viewHolders.add(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
            holder.recycle();
        }

        holder.thumbnail.setImageBitmap(category.loader.getItem(position).getBitmap());
        // Marks come from the visible row only, so a row switch through toggleSelection changes
        // the mark of every cell.
        if (selection[selectedRow][position]) {
            holder.getSelectMark().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectMark().setVisibility(View.INVISIBLE);
        }
        // Cells hidden by a delete keep their delete mark as it was.
        if (rowView.getVisibility() != View.GONE) {
            if (editMode) {
                holder.deleteMark.setVisibility(View.VISIBLE);
                holder.deleteMark.setEnabled(true);
            } else {
                holder.deleteMark.setEnabled(false);
                holder.deleteMark.setVisibility(View.INVISIBLE);
            }
        }

        // A new listener is attached on each bind so it captures this cell's current position and
        // view; it reports the mark state before clearing it, so the activity can drop a marked
        // item from its list.
        holder.deleteMark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stickerClickListener != null) {
                    stickerClickListener.onStickerClick(rowView, selection[selectedRow][position], category.loader.getItem(position));
                }
                if (selection[selectedRow][position]) {
                    selection[selectedRow][position] = false;
                }
            }
        });

        return rowView;
    }

    /**
     * Each loader is created once, when the enum is first initialized. loader is public and not
     * final, and the activity replaces it for RECENT and CUTOUT.
     */
    public enum StickerCategory {
        /**
         * RECENT starts with no loader, so its grid is empty until the activity gives it one.
         */
        RECENT(null),

        CUTOUT(new StickerLoader(getAppContext(), -1)),

        EMOJI(new StickerLoader(getAppContext(), 1)),

        SNAP(new StickerLoader(getAppContext(), 2)),

        CUTE(new StickerLoader(getAppContext(), 3)),

        FRESH(new StickerLoader(getAppContext(), 4)),

        GIDDY(new StickerLoader(getAppContext(), 5)),

        GOLDEN(new StickerLoader(getAppContext(), 16)),

        MAKEUP(new StickerLoader(getAppContext(), 15)),

        QUEEN(new StickerLoader(getAppContext(), 6)),

        STICKY(new StickerLoader(getAppContext(), 7)),

        SUMMER(new StickerLoader(getAppContext(), 8)),

        DECORATE(new StickerLoader(getAppContext(), 9)),

        WRITING(new StickerLoader(getAppContext(), 10)),

        GIRL(new StickerLoader(getAppContext(), 11)),

        CARTOON(new StickerLoader(getAppContext(), 12),true),

        AMOJI(new StickerLoader(getAppContext(), 13)),

        PIXEL(new StickerLoader(getAppContext(), 14));

        public StickerLoader loader;

        /**
         * Only CARTOON uses the two-argument constructor and sets this to true.
         */
        public boolean animated = false;

        StickerCategory(StickerLoader loader) {
            this.loader = loader;
        }

        StickerCategory(StickerLoader loader,boolean animated) {
            this.loader = loader;
            this.animated=animated;
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(View sticker, boolean selected, StickerItem item);
    }

    /**
     * Holds one cell's three image views; recycle frees only the thumbnail's bitmap.
     */
    private static class ViewHolder {
        public ImageView thumbnail;
        public ImageView selectMark;
        private ImageView deleteMark;

        /**
         * Takes the drawable before clearing the view so its bitmap can still be reached, detaches
         * the drawable's callback, and recycles the bitmap unless it is already recycled; a null
         * view or empty image is skipped.
         */
        private void recycleImage(ImageView imageView) {
            if (imageView == null) return;
            Drawable drawable = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapDrawable.setCallback(null);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        public ImageView getSelectMark() {
            return selectMark;
        }

        public void setDeleteMark(ImageView deleteMark) {
            this.deleteMark = deleteMark;
        }

        public void recycle() {
            recycleImage(thumbnail);
        }

        public void setThumbnail(ImageView thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setSelectMark(ImageView selectMark) {
            this.selectMark = selectMark;
        }
    }

}
