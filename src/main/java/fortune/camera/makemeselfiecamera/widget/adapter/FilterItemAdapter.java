/*
 * Lists filter effects from FilterRepository, one row per entry. Each row has a thumbnail that
 * arrives asynchronously through a BitmapListener, a label, and a selected or normal frame image.
 * A tap reaches an AdapterView.OnItemClickListener with only the position filled in, then moves
 * the selection mark. On small screens each created row is shrunk and its label hidden.
 * releaseViews recycles every thumbnail view the adapter has created and asks the repository to
 * release its filters.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.activity.DeviceUtils;
import fortune.camera.makemeselfiecamera.application.BananaApp;
import fortune.camera.makemeselfiecamera.filter.FilterRepository;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.filter.resource.FilterEffect;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.lib.resource.BitmapListener;

public class FilterItemAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Both the row count and the items come from this repository, so the list follows the
     * repository's contents.
     */
    private FilterRepository filterSource;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Defaults to 0, marking the first effect until a tap or setSelectedIndex changes it.
     */
    private int selectedIndex;
    /**
     * Every holder created, so releaseViews can recycle the thumbnails of rows not on screen.
     */
    private List<FilterItemViewHolder> holders;

    public FilterItemAdapter(Context context) {
        this.holders = new ArrayList<>();
        this.context = context;
        filterSource = FilterRepository.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return filterSource.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public FilterItemViewHolder createItem(ViewGroup parent, int type) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.view_filter_item, null);
        // Rows take their own width and fill the list's height.
        root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        if (DeviceUtils.isSmallScreen()) {
            // adjust item size for small screens
            View rootLayout = root.findViewById(R.id.root_layout);
            // Small screens: the root is 70 dp wide with the same minimum width, the item frame is
            // 55 by 61 dp and centred, the selection bar is 55 by 6 dp at the bottom, and the
            // label is removed from layout.
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dpToPx(context, 70), ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setMinimumWidth(ScreenUtil.dpToPx(context, 70));

            View filterItemLayout = root.findViewById(R.id.filter_item_layout);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(context, 55), ScreenUtil.dpToPx(context, 61));
            lp.gravity = Gravity.CENTER;
            filterItemLayout.setLayoutParams(lp);

            View selectedItemLayout = root.findViewById(R.id.selected_item_layout);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 55), ScreenUtil.dpToPx(context, 6));
            barParams.gravity = Gravity.BOTTOM;
            selectedItemLayout.setLayoutParams(barParams);

            TextView textView = root.findViewById(R.id.filter_item_name_text);
            textView.setVisibility(View.GONE);
        }
        FilterItemViewHolder holder = new FilterItemViewHolder(root);
        this.holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FilterItemViewHolder) holder, position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindItem(final FilterItemViewHolder holder, final int position) {
        // The cast requires the repository to return FilterEffect entries.
        FilterEffect item = (FilterEffect) filterSource.getItem(position);
        // Writes into this holder only while it still shows this position, so a late bitmap for
        // a row the holder has since left is dropped. A null or recycled bitmap is skipped because
        // a recycled bitmap cannot be drawn.
        item.setBitmapListener(new BitmapListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled() && holder.getAdapterPosition() == position) {
                    holder.listImage.setImageBitmap(bitmap);
                }

            }
        });
        // A disabled item keeps its label slot (INVISIBLE) but gets no new text. An enabled one
        // shows its label again, except on small screens, where the label is GONE.
        if (item.isEnabled()) {
            holder.itemNameView.setText(item.getLabel());
            holder.itemNameView.setVisibility(DeviceUtils.isSmallScreen() ? View.GONE : View.VISIBLE);
        } else {
            holder.itemNameView.setVisibility(View.INVISIBLE);
        }

        // The asset font is created on each bind and replaces the typeface set in the holder's
        // constructor.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"font/Regular.ttf");
        holder.itemNameView.setTypeface(tf);
        // The selected row gets filter_selected and every other row gets filter_normal, so
        // rebinding the old and new rows moves the mark.
        if (position == selectedIndex) {
            holder.selectImage.setImageResource(R.drawable.filter_selected);
        } else {
            holder.selectImage.setImageResource(R.drawable.filter_normal);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and the selection does not move
                // either.
                if (itemClickListener != null) {
                    // Only the position is meaningful here: parent and view are null and the id is
                    // 0.
                    itemClickListener.onItemClick(null, null, position, 0);
                    // Selection moves after the listener has run, so during onItemClick
                    // selectedIndex still holds the previous row.
                    setSelectedIndex(position);
                }
            }
        });
    }

    /**
     * Recycles each created thumbnail view, then releases the repository's filters.
     */
    public void releaseViews() {
        for (FilterItemViewHolder holder : holders) {
            ViewRecycler.recycle(holder.listImage);
        }

        if (filterSource != null) {
            filterSource.releaseFilters();
        }
    }

    /**
     * Rebinds only the new and old rows; if the same index is given, that row is rebound twice.
     */
    public void setSelectedIndex(int i) {
        int last = selectedIndex;
        selectedIndex = i;
        notifyItemChanged(i);
        notifyItemChanged(last);
    }

    public class FilterItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView listImage;
        private TextView itemNameView;
        private ImageView selectImage;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            listImage = itemView.findViewById(R.id.list_item_image);
            itemNameView = itemView.findViewById(R.id.filter_item_name_text);
            selectImage = itemView.findViewById(R.id.img_select);
            // The app-wide typeface is set once per holder; bindItem later overrides it with the
            // asset font.
            itemNameView.setTypeface(BananaApp.typeface);
        }
    }
}
