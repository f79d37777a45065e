/*
 * Horizontal filter strip made of a RecyclerView fed by ActionAdapter and a down button, with
 * clicks relayed to a CameraFilterBarListener. selectFilter marks items in the list obtained from
 * the adapter and then asks the adapter to redraw. The down button reports only while the bar is
 * visible, and item clicks pass through unchanged.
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
import fortune.camera.makemeselfiecamera.util.FilterUtil.AgeGroup;
import fortune.camera.makemeselfiecamera.widget.adapter.ActionAdapter;

import java.util.ArrayList;
import java.util.List;

public class CameraFilterBarView extends FrameLayout {
    private RecyclerView recyclerView;
    private ActionAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Replaced in setupList by the list the adapter returns, before the constructor finishes.
     */
    private List<FilterItem> filters = new ArrayList<>();
    private CameraFilterBarListener listener;

    public CameraFilterBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_horizontal_list, this, true);
        recyclerView = findViewById(R.id.action_list);
        setupList();

        findViewById(R.id.btn_list_down).setOnClickListener(new DownClickListener());
    }

    /**
     * Builds the adapter, layout manager and click relay once; the other methods rely on adapter
     * being non-null after construction.
     */
    private void setupList() {
        adapter = new ActionAdapter(getContext());
        filters = adapter.getItems();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new FilterItemClickListener());
        adapter.notifyDataSetChanged();
    }

    public void updateAdapter() {

        if (adapter == null) {

        }
    }

    /**
     * Deactivates every item, then activates each item whose category equals age. Several items
     * can end up active when they share a category, and none when no category matches. age must
     * not be null, because equals is called on it.
     */
    public void selectFilter(AgeGroup age) {

        for (FilterItem item : filters) {
            item.setActive(false);
            if (age.equals(item.getCategory())) {
                item.setActive(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void scrollToPosition(int position, boolean animate) {
        recyclerView.scrollToPosition(position);
    }

    public void release() {
        if (adapter != null) {
            adapter.releaseHolders();
        }
    }

    public RecyclerView getRecyclerView() {
        if (recyclerView != null){
            return recyclerView;
        }
        return null;
    }

    class DownClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // A hidden bar swallows the click instead of reporting it.
            if (getVisibility() == VISIBLE && listener != null) {
                listener.onFilterDownClicked();
            }
        }
    }

    public interface CameraFilterBarListener {
        void onFilterSelected(FilterItem item);

        void onFilterDownClicked();
    }

    public void setCameraFilterBarListener(CameraFilterBarListener l) {
        this.listener = l;
    }

    /**
     * Relays adapter item clicks unchanged; with no listener they are dropped.
     */
    class FilterItemClickListener implements ActionAdapter.ActionClickListener {

        @Override
        public void onItemClick(View view, FilterItem item) {
            if (listener != null) {
                listener.onFilterSelected(item);
            }
        }
    }

    /**
     * Selection by position is left entirely to the adapter and does not touch the active flags
     * that selectFilter sets.
     */
    public void setPosition(int position){
        adapter.selectItem(position);
    }
}
