/*
 * StickerProvider supplies both the item count and each position's group. onCreateViewHolder
 * builds a square icon and records it in views. onBindViewHolder shows the group's bitmap and
 * wires the tap to whichever listener is set when the tap happens. releaseViews recycles the
 * bitmaps of all recorded icons, so it belongs after the list stops being shown.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import fortune.camera.makemeselfiecamera.widget.SelectFaceStickerBar;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.facedetection.sticker.StickerGroup;
import mobi.alriro.facedetection.sticker.StickerProvider;
import mobi.alriro.lib.util.ScreenUtil;

/**
 * The face sticker groups of StickerProvider as icons, "no sticker" first. A tap hands the
 * group to the listener.
 */
public class FaceStickerAdapter extends RecyclerView.Adapter<FaceStickerAdapter.IconHolder> {
    private final Context context;
    private final StickerProvider provider;
    /**
     * Grows once per holder the RecyclerView creates, not once per item, and is emptied only by
     * releaseViews.
     */
    private final List<ImageView> views = new ArrayList<>();
    private SelectFaceStickerBar.FaceSelectListener listener;

    public FaceStickerAdapter(Context context) {
        this.context = context;
        provider = StickerProvider.getInstance(context);
    }

    public void setListener(SelectFaceStickerBar.FaceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        // 64 dp and 4 dp are converted to pixels for this screen's density.
        int size = ScreenUtil.dip2px(context, 64);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = ScreenUtil.dip2px(context, 4);
        params.setMargins(margin, margin, margin, margin);
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        views.add(icon);
        return new IconHolder(icon);
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        // Every provider item is cast to StickerGroup; any other kind would throw
        // ClassCastException here.
        final StickerGroup group = (StickerGroup) provider.getRes(position);
        ImageView icon = (ImageView) holder.itemView;
        icon.setImageBitmap(group.getBitmap());
        // A reused icon gets a new listener on each bind, so a tap reports the group bound last.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaceSelected(group);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    /**
     * Frees the icons of every item view made so far.
     */
    public void releaseViews() {
        // ViewRecycler.recycle clears each icon and recycles the bitmap it shows, the one
        // group.getBitmap() returned.
        for (ImageView view : views) {
            ViewRecycler.recycle(view);
        }
        views.clear();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        IconHolder(View itemView) {
            super(itemView);
        }
    }
}
