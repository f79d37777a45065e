/*
 * Shows the shapes from ShapeProvider in a horizontally scrolling RecyclerView inflated from its
 * own layout. The adapter is created during construction, so a click listener can be passed on at
 * any time afterwards.
 */
package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.cutoutlayout.widget.adapter.ShapeAdapter;

public class ShapeLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ShapeAdapter adapter;

    public ShapeLayout(Context context) {
        this(context, null);
    }

    public ShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_shape, this, true);
        recyclerView = findViewById(R.id.shape_list);
        layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes the items sit side by side, each one the fixed width
        // ShapeAdapter gives it.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShapeAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces any previous listener. Clicks made before a listener is set reach no listener.
     */
    public void setOnShapeClickListener(ShapeAdapter.OnShapeClickListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }
}
