/*
 * Lists filter thumbnails with their category names in a RecyclerView and reports taps to an
 * ActionClickListener. The items come from FilterProvider once, in the constructor. The adapter
 * keeps one selected index and redraws the old and new rows when it changes. Every holder it
 * creates is also kept so that releaseHolders can recycle their thumbnails when the list is torn
 * down.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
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
import fortune.camera.makemeselfiecamera.filter.FilterProvider;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;

import mobi.alriro.lib.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter {
    private ActionClickListener listener;
    /**
     * Grows with every holder RecyclerView asks for and is never trimmed, so releaseHolders
     * reaches all of them.
     */
    private List<ActionHolder> holders;
    private Context context;
    private List<FilterItem> items = new ArrayList<>();
    /**
     * Starts at 0, so the first filter shows as selected before any tap.
     */
    private int selectedIndex;

    public ActionAdapter(Context context) {
        this.context = context;
        holders = new ArrayList<>();
        FilterProvider.fillFilterList(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActionHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ActionHolder createActionHolder(ViewGroup parent, final int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set by hand: wrap width, full
        // height, 5 dp left and right margins and a 20 dp top margin.
        View v = inflater.inflate(R.layout.list_action_item, null);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);

        lp.setMargins(ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 20), ScreenUtil.dip2px(context, 5), 0);

        v.setLayoutParams(lp);

        ActionHolder holder = new ActionHolder(v);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindActionHolder((ActionHolder) holder, position);
    }

    public void setListener(ActionClickListener listener) {
        this.listener = listener;
    }

    public List<FilterItem> getItems() {
        return items;
    }

    public void bindActionHolder(final ActionHolder holder, final int position) {
        FilterItem item = items.get(position);
        if (item != null) {
            // The thumbnail is decoded from the item's path on every bind.
            holder.image.setImageBitmap(item.loadBitmap(item.getPath()));

            String nameText;
            // The category named Y1978 is shown as 1978; every other category shows its enum name
            // unchanged.
            if ("Y1978".equals(item.getCategory().name())){
                nameText="1978";
            }else {
                nameText= item.getCategory().name();
            }
            holder.nameText.setText(nameText);

            // The selected row shows the mark and solid white text. Other rows keep space for the
            // mark (INVISIBLE) and use white at alpha 0x99, about 60 percent.
            if (selectedIndex == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
                holder.nameText.setTextColor(Color.parseColor("#99ffffff"));
            }

            // The font is read from assets again on each bind.
            holder.nameText.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Regular.ttf"));

            // The tag holds the bound item, so the click handler reports the item currently shown
            // in this row.
            holder.itemView.setTag(item);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection moves before the listener runs, using the position captured
                    // when the row was bound.
                    selectItem(position);
                    listener.onItemClick(v, (FilterItem) v.getTag());
                }
            });

        }
    }


    public void releaseHolders() {
        if (holders != null) {
            for (ActionHolder holder : holders) {
                holder.release();
            }
        }
    }

    /**
     * Notifies both rows so the new one gains the mark and the old one loses it; moving from 2 to
     * 5 redraws rows 5 and 2. Selecting the current row redraws it twice.
     */
    public void selectItem(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(index);
        notifyItemChanged(old);
    }

    public interface ActionClickListener {
        void onItemClick(View v, FilterItem bean);
    }


    class ActionHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView nameText;
        private ImageView selectedMark;

        public ActionHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img_action_item);
            nameText = v.findViewById(R.id.txt_action_name);
            selectedMark = v.findViewById(R.id.img_select_state);
        }

        public void release() {
            ViewRecycler.recycle(image);
            // Clears the image reference, so a released holder is not meant to be bound again.
            image = null;
        }
    }
}
