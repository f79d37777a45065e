/*
 * Panel with two modes: a fixed grid of background swatches and a horizontal list of blur options
 * backed by BackgroundAdapter. Two tab buttons switch between the modes; each switch swaps the tab
 * icons, hides or shows the swatch container and toggles the blur list. Swatch clicks are wired
 * separately by setBgItemClickListener, which sends a background index to a CollageOperationView
 * and moves the selection marker to the clicked swatch. The blur adapter is built lazily on the
 * first toggle from the collage's pieces, so its listeners must be set before that.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.activity.DeviceUtils;
import fortune.camera.makemeselfiecamera.view.CollageOperationView;
import fortune.camera.makemeselfiecamera.widget.adapter.BackgroundAdapter;
import mobi.alriro.lib.collage.json.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class BgImageListView extends FrameLayout {

    private RecyclerView recyclerView;
    private BackgroundAdapter bgAdapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout blurLayout;
    /**
     * Selection markers, one per swatch; the numbering skips 3 to match the layout ids, so there
     * are eleven of them.
     */
    private ImageView select1, select2, select4, select5, select6, select7, select8, select9, select10, select11, select12;
    /**
     * Swatch buttons, paired by number with the markers above.
     */
    private ImageView bg1, bg2, bg4, bg5, bg6, bg7, bg8, bg9, bg10, bg11, bg12;
    private ImageView bgItemButton;
    private ImageView blurItemButton;
    /**
     * Holds every swatch and every marker so that setIconPreviewSize can be applied to all 22
     * views in one loop.
     */
    private List<ImageView> iconViews = new ArrayList<>();
    /**
     * Source of the pieces handed to the blur adapter; when it is null the adapter is built with
     * null pieces.
     */
    private PuzzleLayout collageInfo;
    /**
     * Read once when the adapter is created; setting it after the first toggle does not reach the
     * adapter.
     */
    private BackgroundAdapter.BackgroundSelectListener blurListener;
    private FrameLayout bgLayout;
    private LinearLayout bgItemLayout;
    private LinearLayout bgContainer;
    /**
     * Passed to the adapter's constructor on the first toggle, so it must be set before then.
     */
    private CollageOperationView.CollageLoadingListener loadingListener;

    public BgImageListView(Context context, PuzzleLayout collageInfo) {
        super(context);
        this.collageInfo = collageInfo;
        initViews();
    }

    /**
     * Keeps exactly one marker visible by hiding all eleven and then showing the given one;
     * INVISIBLE keeps each marker's space reserved.
     */
    private void highlightSelect(View view) {
        select1.setVisibility(INVISIBLE);
        select2.setVisibility(INVISIBLE);
        select4.setVisibility(INVISIBLE);
        select5.setVisibility(INVISIBLE);
        select6.setVisibility(INVISIBLE);
        select7.setVisibility(INVISIBLE);
        select8.setVisibility(INVISIBLE);
        select9.setVisibility(INVISIBLE);
        select10.setVisibility(INVISIBLE);
        select11.setVisibility(INVISIBLE);
        select12.setVisibility(INVISIBLE);
        view.setVisibility(VISIBLE);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bg_image_list, this, true);
        bgItemLayout = findViewById(R.id.bg_item);
        bgLayout = findViewById(R.id.bg_layout);
        bgContainer = findViewById(R.id.bg);
        blurLayout = findViewById(R.id.scroll_blur_layout);
        bgItemButton = findViewById(R.id.img_bg_item);
        blurItemButton = findViewById(R.id.img_blur_item);
        bgItemButton.setOnClickListener(new BgClickListener());
        blurItemButton.setOnClickListener(new BlurClickListener());
        bg1 = findViewById(R.id.img_1);
        bg2 = findViewById(R.id.img_2);
        bg4 = findViewById(R.id.img_4);
        bg5 = findViewById(R.id.img_5);
        bg6 = findViewById(R.id.img_6);
        bg7 = findViewById(R.id.img_7);
        bg8 = findViewById(R.id.img_8);
        bg9 = findViewById(R.id.img_9);
        bg10 = findViewById(R.id.img_10);
        bg11 = findViewById(R.id.img_11);
        bg12 = findViewById(R.id.img_12);
        select1 = findViewById(R.id.img_select_1);
        select2 = findViewById(R.id.img_select_2);
        select4 = findViewById(R.id.img_select_4);
        select5 = findViewById(R.id.img_select_5);
        select6 = findViewById(R.id.img_select_6);
        select7 = findViewById(R.id.img_select_7);
        select8 = findViewById(R.id.img_select_8);
        select9 = findViewById(R.id.img_select_9);
        select10 = findViewById(R.id.img_select_10);
        select11 = findViewById(R.id.img_select_11);
        select12 = findViewById(R.id.img_select_12);
        iconViews.add(bg1);
        iconViews.add(bg2);
        iconViews.add(bg4);
        iconViews.add(bg5);
        iconViews.add(bg6);
        iconViews.add(bg7);
        iconViews.add(bg8);
        iconViews.add(bg9);
        iconViews.add(bg10);
        iconViews.add(bg11);
        iconViews.add(bg12);

        iconViews.add(select1);
        iconViews.add(select2);
        iconViews.add(select4);
        iconViews.add(select5);
        iconViews.add(select6);
        iconViews.add(select7);
        iconViews.add(select8);
        iconViews.add(select9);
        iconViews.add(select10);
        iconViews.add(select11);
        iconViews.add(select12);
        // Sizes are set in code and replace whatever layout params the layout file gave these
        // views.
        for (ImageView item : iconViews) {
            setIconPreviewSize(item);
        }
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * On the first call, creates the adapter with a horizontal LinearLayoutManager, attaches it
     * and shows the blur list. Later calls only flip the list between VISIBLE and INVISIBLE. The
     * first call therefore always shows the list, whatever its current state.
     */
    private void toggleBlurLayout() {
        if (bgAdapter == null) {
            if (collageInfo != null) {
                bgAdapter = new BackgroundAdapter(getContext(), collageInfo.getPieces(), loadingListener);
            } else {
                bgAdapter = new BackgroundAdapter(getContext(), null, loadingListener);
            }
            // Set here only once; a blur listener supplied later through setClickBlurListener is
            // not applied to an existing adapter.
            bgAdapter.setListener(blurListener);
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(bgAdapter);
            blurLayout.setVisibility(VISIBLE);
        } else {
            blurLayout.setVisibility(blurLayout.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        }
    }

    private void setIconPreviewSize(View view) {
        // The edge is 30dp on small screens and 35dp otherwise, converted to pixels; for instance,
        // 35dp at density 2.0 is 70 px.
        int width = mobi.alriro.lib.util.ScreenUtil.dip2px(getContext(), DeviceUtils.isSmallScreen() ? 30f : 35f);
        int height = mobi.alriro.lib.util.ScreenUtil.dip2px(getContext(), DeviceUtils.isSmallScreen() ? 30f : 35f);
        // LayoutParams resolves to FrameLayout.LayoutParams because this class extends
        // FrameLayout; the view is centered with 5dp of margin on each side.
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        lp.rightMargin = mobi.alriro.lib.util.ScreenUtil.dip2px(getContext(), 5f);
        lp.leftMargin = mobi.alriro.lib.util.ScreenUtil.dip2px(getContext(), 5f);
        view.setLayoutParams(lp);
    }

    /**
     * Does nothing until the blur list has been opened once, because the adapter only exists after
     * the first toggle.
     */
    public void refresh() {
        if (bgAdapter != null) {
            bgAdapter.releaseAll();
        }
    }

    /**
     * Must be called before swatch clicks have any effect, since nothing else installs their
     * listeners. Indices run from 0 to 10 in swatch order, so the skipped number shifts them: bg4
     * sends 2 and bg12 sends 10.
     */
    public void setBgItemClickListener(final CollageOperationView collageView) {
        bg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(0);
                highlightSelect(select1);
            }
        });

        bg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(1);
                highlightSelect(select2);
            }
        });

        bg4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(2);
                highlightSelect(select4);
            }
        });

        bg5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(3);
                highlightSelect(select5);
            }
        });

        bg6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(4);
                highlightSelect(select6);
            }
        });

        bg7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(5);
                highlightSelect(select7);
            }
        });

        bg8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(6);
                highlightSelect(select8);
            }
        });

        bg9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(7);
                highlightSelect(select9);
            }
        });

        bg10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(8);
                highlightSelect(select10);
            }
        });

        bg11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(9);
                highlightSelect(select11);
            }
        });

        bg12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collageView.setBackground(10);
                highlightSelect(select12);
            }
        });
    }

    public void setClickBlurListener(BackgroundAdapter.BackgroundSelectListener listener) {
        this.blurListener = listener;
    }

    public void setLoadingListener(CollageOperationView.CollageLoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Acts only while the swatch container is visible, and BgClickListener only while it is
     * invisible. A click on the tab that is already active is therefore ignored, and each real
     * switch toggles the blur list once.
     */
    class BlurClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (bgContainer.getVisibility() == VISIBLE) {
                bgItemButton.setImageResource(R.drawable.bg);
                blurItemButton.setImageResource(R.drawable.blur_pressed);
                bgContainer.setVisibility(INVISIBLE);
                // Runs after the swatches are hidden; on the first blur click it creates the
                // adapter and shows the list.
                toggleBlurLayout();
            }
        }
    }

    class BgClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Switching back to swatches toggles the blur list again, which hides it if it was
            // showing.
            if (bgContainer.getVisibility() == INVISIBLE) {
                bgItemButton.setImageResource(R.drawable.bg_pressed);
                blurItemButton.setImageResource(R.drawable.blur);
                bgContainer.setVisibility(VISIBLE);
                toggleBlurLayout();
            }
        }
    }
}
