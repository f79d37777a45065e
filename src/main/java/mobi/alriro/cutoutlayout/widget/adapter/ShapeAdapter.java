/*
 * Binds each ShapeProvider entry to a fixed-width item that shows the shape's bitmap, plus a
 * select icon on the one selected position. A click reports the view and position to the listener
 * first and then moves the selection, which rebinds the old and new items.
 */
package mobi.alriro.cutoutlayout.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.cutoutlayout.resource.ShapeProvider;
import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.util.ScreenUtil;

public class ShapeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ShapeProvider provider;
    private OnShapeClickListener listener;
    /**
     * Starts at 0, so the first shape shows as selected before any click.
     */
    private int selectedPosition = 0;

    public ShapeAdapter(Context context) {
        this.context = context;
        provider = ShapeProvider.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }


    /**
     * The item is inflated with no parent, which drops the XML root's layout params, so width 80
     * dp and a height matching the list are set here.
     */
    public ShapeHolder createHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.item_shape,null,true);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtil.dip2px(context,80),RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new ShapeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShapeHolder) holder, position);
    }


    public void setListener(OnShapeClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(final ShapeHolder holder, final int position) {
        BitmapSource shape = provider.getRes(position);
        holder.image.setImageBitmap(shape.getBitmap());
        // The tag carries the bound BitmapSource, so a listener can read the shape from the
        // clicked view.
        holder.itemView.setTag(shape);
        holder.selectIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the item was bound.
                listener.onItemClick(holder.itemView,position);
                selectItem(position);
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Rebinds both items so only the new one shows the icon. Example: with 2 selected, clicking 5
     * refreshes items 2 and 5; clicking the selected item refreshes it twice.
     */
    public void selectItem(int position){
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    class ShapeHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView selectIcon;

        public ShapeHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_res);
            selectIcon = view.findViewById(R.id.img_select);
        }
    }


    public interface OnShapeClickListener {
        void onItemClick(View view, int position);
    }
}
