/*
 * Lists the filters that FilterListBuilder fills into a local list, one row per entry with an
 * icon, a name and a selection mark. A tap selects the row, repaints the old and new selected
 * rows, and passes the tapped FilterItem to OnFilterClickListener. Every view holder created is
 * remembered so releaseViews can free their icons when the screen goes away.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.resource.FilterItem;
import fortune.camera.makemeselfiecamera.filter.FilterListBuilder;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FilterItem> filters = new ArrayList<FilterItem>();
    private OnFilterClickListener listener;
    /**
     * Every holder ever created, including ones scrolled off screen, so releaseViews reaches all
     * icons.
     */
    private List<FilterViewHolder> holders;
    /**
     * Defaults to 0, so the first filter is marked until another is chosen.
     */
    private int selectedIndex;

    public FilterAdapter(Context context) {
        this.context = context;
        this.holders = new ArrayList<>();
        FilterListBuilder.populateFilters(this.filters);
    }

    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    public FilterViewHolder createItem(ViewGroup parent, int type) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.item_edit_filter, null);
        root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        FilterViewHolder holder = new FilterViewHolder(root);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FilterViewHolder) holder, position);
    }

    public void setListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(final FilterViewHolder holder, final int position) {
        final FilterItem item = this.filters.get(position);

        // The icon bitmap is loaded again on every bind, on the calling thread.
        Bitmap bitmap = item.loadBitmap(item.getPath());
        holder.iconView.setImageBitmap(bitmap);
        // Category "Y1978" is shown as "1978"; every other category shows its enum name unchanged.
        holder.nameView.setText("Y1978".equals(item.getCategory().name()) ? "1978" : item.getCategory().name());
        // The selected row gets a visible mark and dark text. Other rows keep the mark's space but
        // hide it, and use grey text.
        if (selectedIndex == position) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(Color.parseColor("#101010"));
        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(Color.parseColor("#8f8f8f"));
        }

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Regular.ttf");
        holder.nameView.setTypeface(tf);
        // The tag carries the item, so the click handler reads the FilterItem back from the
        // clicked view.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so the listener already sees the
                // new selected row.
                setSelectedIndex(position);
                listener.onFilterClick(v, (FilterItem) v.getTag());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public void releaseViews() {
        for (FilterViewHolder h : holders) {
            h.release();
        }
    }

    /**
     * Notifies only the old and new rows; for example, moving from 2 to 5 rebinds rows 5 and 2.
     * Choosing the current row notifies that row twice.
     */
    public void setSelectedIndex(int i) {
        int last = selectedIndex;
        selectedIndex = i;
        notifyItemChanged(i);
        notifyItemChanged(last);
    }

    public interface OnFilterClickListener {
        void onFilterClick(View view, FilterItem item);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_edit_filter);
            nameView = itemView.findViewById(R.id.name_edit_filter);
            selectView = itemView.findViewById(R.id.select_edit_filter);
        }

        /**
         * Recycles the icon view's image through ViewRecycler and clears this holder's reference
         * to the view.
         */
        public void release() {
            ViewRecycler.recycle(iconView);
            iconView = null;
        }
    }
}
