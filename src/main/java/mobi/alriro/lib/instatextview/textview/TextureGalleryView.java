/*
 * Wraps a Gallery and a pointer overlay inflated from a layout, and forwards gallery selections to
 * an item-changed listener with the matching texture from the adapter's data source. setAdapter
 * must run before configureLayout, which passes item sizes to the adapter. The adapter's
 * dataSource must be set before any selection arrives, since the selection listener reads it.
 * configureLayout takes dp values; the gallery height, spacing and adapter sizes are converted to
 * pixels with ScreenUtil.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.instatextview.texture.TextureRes;
import mobi.alriro.lib.resource.manager.ItemProvider;
import mobi.alriro.lib.sysbackground.colors.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;
import mobi.alriro.lib.util.ScreenUtil;

public class TextureGalleryView extends FrameLayout {

    private Gallery gallery;

    private GalleryPointerView pointerView;

    private GalleryAdapter adapter;
    private Context context;

    public TextureGalleryView(Context context) {
        super(context);
        setupViews(context);
    }

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Inflating with attach true adds the layout's views as children of this frame, so the gallery
     * and pointer ids must exist in that layout.
     */
    private void setupViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_texture_gallery, this, true);
        gallery = findViewById(R.id.gallery);
        pointerView = findViewById(R.id.pointer);
    }

    /**
     * pointToBottom pins the gallery to the bottom or the top of this frame and tells the pointer
     * which way to point. The gallery's width always matches the parent.
     */
    public void configureLayout(int itemWidth, int itemHeight, int itemMargin, boolean pointToBottom) {
        if (pointToBottom) {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtil.dip2px(context, itemHeight), Gravity.BOTTOM));
        } else {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtil.dip2px(context, itemHeight), Gravity.TOP));
        }

        gallery.setSpacing(ScreenUtil.dip2px(context, itemMargin));
        adapter.setItemSize(itemWidth, itemHeight);
        pointerView.setItemSize(itemWidth, itemHeight);
        pointerView.setPointToBottom(pointToBottom);
        pointerView.setTriangleColor(Color.WHITE);
    }

    public void setAdapter(GalleryAdapter adapter) {
        this.adapter = adapter;
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        // The start index is half of ColorPalette.count, not half of the adapter's own count.
        gallery.setSelection(ColorPalette.count / 2);
        gallery.setOnItemSelectedListener(new ItemSelectionListener());
    }

    /**
     * Subclasses supply the usual BaseAdapter methods. itemWidth and itemHeight are in pixels and
     * stay 0 until setItemSize runs. The caller assigns dataSource.
     */
    public static abstract class GalleryAdapter extends BaseAdapter {
        public ItemProvider dataSource;
        protected Context context;

        protected int itemWidth = 0;
        protected int itemHeight = 0;

        public GalleryAdapter(Context context) {
            this.context = context;
        }

        public void setItemSize(int width, int height) {
            this.itemWidth = ScreenUtil.dip2px(context, width);
            this.itemHeight = ScreenUtil.dip2px(context, height);
        }
    }

    class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or past the data source's count are skipped, so the gallery may list
            // more items than the data source holds. Items are cast to TextureRes, so the data
            // source must hold that type.
            if (changedListener != null && position < adapter.dataSource.getCount()) {
                changedListener.onItemChanged((TextureRes) adapter.dataSource
                        .getItem(position), position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * While null, selections are ignored.
     */
    private OnItemChangedListener changedListener;

    public static interface OnItemChangedListener {
        void onItemChanged(TextureRes texture, int position);
    }

    public void setOnChangedListener(OnItemChangedListener listener) {
        changedListener = listener;
    }

    /**
     * Selects a gallery item without a bounds check here.
     */
    public void setPointTo(int position) {
        gallery.setSelection(position);
    }

    public void setPointerVisibility(int visibility) {
        pointerView.setVisibility(visibility);
    }
}
