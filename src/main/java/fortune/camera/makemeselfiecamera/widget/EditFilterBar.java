/*
 * Shows a horizontal RecyclerView of filter items backed by a FilterAdapter and forwards a tapped
 * item to one EditFilterSelectListener. The adapter is created in the constructor before
 * setupViews inflates the layout, attaches the adapter and wires its click listener. setPosition
 * marks the selected item in the adapter, and release asks the adapter to free its views.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.resource.FilterItem;
import fortune.camera.makemeselfiecamera.widget.adapter.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditFilterBar extends FrameLayout{

    private Context context;
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private EditFilterSelectListener listener;
    private LinearLayoutManager layoutManager;

    private List<FilterItem> filterList = new ArrayList<FilterItem>();

    public EditFilterBar(Context context) {
        super(context);
        this.context = context;
        this.adapter = new FilterAdapter(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout, so findViewById below finds the list
        // as a child.
        inflater.inflate(R.layout.layout_edit_filter_bar, this);
        recyclerView = findViewById(R.id.filter_list);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        adapter.setListener(new FilterAdapterListener());
    }


    public void release() {
        if (adapter != null) {
            adapter.releaseViews();
        }
    }

    class FilterAdapterListener implements FilterAdapter.OnFilterClickListener {

        @Override
        public void onFilterClick(View view, FilterItem item) {
            // Taps made before setEditFilterSelectorListener has been called are dropped.
            if (listener != null) {
                listener.onFilterSelected(item);
            }
        }
    }


    public interface EditFilterSelectListener {
        void onFilterSelected(FilterItem item);
    }

    /**
     * Jumps to pos without animation. The adapter's selected item is left alone; setPosition
     * changes that.
     */
    public void scrollToPosition(int pos, boolean invalided) {
        recyclerView.scrollToPosition(pos);
    }
    public void setEditFilterSelectorListener(EditFilterSelectListener listener) {
        this.listener = listener;
    }

    public void setPosition(int pos) {
        adapter.setSelectedIndex(pos);
    }
}
