/*
 * Shows a sticker picker. A ScrollLayout holds a category menu, a RecyclerView driven by
 * StickerMenuAdapter, and a content area whose grids share one StickerGridAdapter. onCreate must
 * build the content and menu layouts before bindViews hands them to the ScrollLayout. Tapping a
 * category replaces the content area with a new grid, or for CUTOUT with the DIY layout and its
 * image-pick button. Grid taps toggle up to 20 items in selectedStickers and update the count
 * label, and Done copies that list into StickerData.items and finishes with result code 4097.
 */
package mobi.alriro.stickeremoji.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.stickeremoji.View.ScrollLayout;
import mobi.alriro.stickeremoji.activity.menu.StickerMenuAdapter;
import mobi.alriro.stickeremoji.model.StickerData;
import mobi.alriro.stickeremoji.model.StickerGridAdapter;
import mobi.alriro.stickeremoji.model.StickerHistory;
import mobi.alriro.stickeremoji.model.StickerItem;
import mobi.alriro.stickeremoji.model.StickerLoader;

public class StickerActivity extends BaseProgressActivity {
    /**
     * Set in onCreate to true when the app's memory class is at least 96 MB; it is public and
     * static, so it can be read without an instance of this activity.
     */
    public static boolean highMemory;
    /**
     * Category whose loader supplies the items of the grid now shown; both grid click listeners
     * look items up through currentCategory.loader by grid position.
     */
    private StickerGridAdapter.StickerCategory currentCategory;
    /**
     * Picked items in tap order, at most 20; shared by the grid click listeners and the delete
     * listener, and handed to returnResult by Done.
     */
    private List<StickerItem> selectedStickers = new ArrayList<>();
    private int selectedCount;
    private StickerGridAdapter stickerAdapter;
    private TextView countText;
    private int selectedPosition;
    /**
     * Row of the adapter's selection table used for every toggle; set from the tapped menu
     * position, or in initContent for the starting grid.
     */
    private int categoryIndex;

    private FrameLayout leftButton;
    private FrameLayout rightButton;
    private FrameLayout diyDeleteButton;
    private TextView selectedLabel;
    /**
     * Read from the "remove" intent extra; passed to the menu adapter and shifts the starting
     * categoryIndex up by one.
     */
    private boolean removeMode;


    private ScrollLayout scrollLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout menuLayout;
    private RecyclerView categoryList;
    private StickerMenuAdapter categoryAdapter;
    private LinearLayoutManager layoutManager;
    private GridView gridView;

    /**
     * Must run after initContent and initCategoryMenu, because it gives their menuLayout and
     * contentLayout to the ScrollLayout; those fields are only assigned there.
     */
    private void bindViews() {
        scrollLayout = findViewById(R.id.scroll_layout);
        leftButton = findViewById(R.id.btn_sticker_left);
        rightButton = findViewById(R.id.btn_sticker_right);
        diyDeleteButton = findViewById(R.id.btn_diy_delete);
        selectedLabel = findViewById(R.id.txt_selected);
        scrollLayout = findViewById(R.id.scroll_layout);
        scrollLayout.addMenuView(menuLayout);

        scrollLayout.addStickerView(contentLayout);
        // The left button closes without a result, the right one returns the selection, and the
        // DIY delete button flips the adapter's edit mode.
        findViewById(R.id.btn_sticker_left).setOnClickListener(new CloseClickListener());
        findViewById(R.id.btn_sticker_right).setOnClickListener(new DoneClickListener());
        diyDeleteButton.setOnClickListener(new EditToggleListener());
    }

    /**
     * Handles a tap on a menu row; the row view's tag carries a StickerItem whose category and
     * cache key decide the new grid content and the ScrollLayout's name.
     */
    class CategorySelectListener implements StickerMenuAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View v, int position) {
            StickerItem item = (StickerItem) v.getTag();
            categoryIndex = position;
            currentCategory = item.getCategory();
          scrollLayout.setName(item.getCacheKey());
            View layout = null;
            GridView gridView = null;
            // CUTOUT gets the inflated DIY layout, whose grid and pick button come from that
            // layout, and shows the delete toggle; every other category gets a plain new GridView
            // and hides the toggle.
            if (currentCategory == StickerGridAdapter.StickerCategory.CUTOUT) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                layout = inflater.inflate(R.layout.layout_diy, null, true);
                gridView = layout.findViewById(R.id.target_gridview);
                View pick = layout.findViewById(R.id.btn_cutout);
                pick.setOnClickListener(new PickImageListener());
                diyDeleteButton.setVisibility(View.VISIBLE);
            } else {
                diyDeleteButton.setVisibility(View.INVISIBLE);
                gridView = new GridView(StickerActivity.this);
                gridView.setBackgroundColor(Color.parseColor("#f1f1f1"));
            }

            // Widths up to 360 get 3 columns and wider screens 4; e.g. a width of 360 gives 3, 411
            // gives 4.
            if (ScreenUtil.getScreenWidth(StickerActivity.this) <= 360) {
                gridView.setNumColumns(3);
            } else {
                gridView.setNumColumns(4);
            }
            // The adapter is reused across categories, so its selection table and tracked view
            // holders carry over a category switch.
            if (stickerAdapter == null) {
                stickerAdapter = new StickerGridAdapter(StickerActivity.this);
            }
            gridView.setVerticalSpacing(3);
            gridView.setHorizontalSpacing(3);
            stickerAdapter.setCategory(currentCategory);
            // Switches the adapter's selection row to this category.
            stickerAdapter.toggleSelection(149, categoryIndex);
            gridView.setAdapter(stickerAdapter);
            // Clearing edit mode here means each category switch starts with delete marks hidden.
            stickerAdapter.setEditMode(false);
            stickerAdapter.setOnStickerClickListener(new DeleteStickerListener());
            // The content area is emptied first so only the new content fills it; for CUTOUT the
            // whole DIY layout is added, which already contains its grid.
            if (contentLayout != null) {
                contentLayout.removeAllViews();
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (currentCategory == StickerGridAdapter.StickerCategory.CUTOUT) {
                    contentLayout.addView(layout, param);
                } else {
                    contentLayout.addView(gridView, param);
                }
            }
            gridView.setOnItemClickListener(new DiyGridClickListener());
        }


        /**
         * Tap handler for grids built by the category listener; while edit mode is on, a tap
         * neither selects nor deselects.
         */
        class DiyGridClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;

                if (!stickerAdapter.isEditMode()) {
                    StickerItem item = currentCategory.loader.getItem(position);
                    //toggle selection
                    if (!selectedStickers.remove(item)) {
                        if (selectedStickers.size() >= 20) {
                            Toast.makeText(StickerActivity.this, "Can not choose more than 20", Toast.LENGTH_LONG).show();
                        } else {
                            selectedStickers.add(item);
                            // The adapter's mark is flipped only when the list actually changed,
                            // so marks and list stay in step.
                            stickerAdapter.toggleSelection(position, categoryIndex);
                        }
                    } else {
                        stickerAdapter.toggleSelection(position, categoryIndex);

                    }

                    selectedCount = selectedStickers.size();
                    countText.setText(String.valueOf(selectedCount));
                }
            }

        }

        /**
         * Opens the gallery picker with request code 1, and onActivityResult carries the flow on;
         * an exception from starting the picker is printed and otherwise ignored.
         */
        class PickImageListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reached from the adapter's delete mark: deletes the item's image file if it is a regular
         * file, hides the cell with GONE, and removes the item from the selection and recounts
         * when the cell was marked.
         */
        class DeleteStickerListener implements StickerGridAdapter.OnStickerClickListener {

            @Override
            public void onStickerClick(View sticker, boolean selected, StickerItem item) {
                File file = new File(item.getImagePath());
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                sticker.setVisibility(View.GONE);
                if (selected) {
                    selectedStickers.remove(item);
                    selectedCount = selectedStickers.size();
                    countText.setText(String.valueOf(selectedCount));
                }

            }

        }
    }

    /**
     * Inflates the menu layout and fills its vertical RecyclerView with StickerMenuAdapter, whose
     * row taps go to CategorySelectListener; menuLayout is attached to the ScrollLayout only
     * later, in bindViews.
     */
    private void initCategoryMenu() {
        layoutManager = new LinearLayoutManager(this);
        categoryAdapter = new StickerMenuAdapter(this, removeMode);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        menuLayout = (RelativeLayout) inflater.inflate(R.layout.menu_sticker, null, true);
        categoryList = menuLayout.findViewById(R.id.menu_list);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setItemClickListener(new CategorySelectListener());
    }

    /**
     * Builds the starting content: a new adapter showing EMOJI in the grid from content_sticker_3,
     * with GridItemClickListener handling taps.
     */
    private void initContent() {
        // Sets the starting row in the adapter's selection table to EMOJI's tab, the first grid
        // shown: 0, after DIY 1, after Recent one more.
        if (StickerHistory.getInstance(this).isEmpty()) {
            if (removeMode) {
                categoryIndex = 1;
            } else {
                categoryIndex = 0;
            }
        } else {
            if (removeMode) {
                categoryIndex = 2;
            } else {
                categoryIndex = 1;
            }


        }
        stickerAdapter = new StickerGridAdapter(this);
        currentCategory = StickerGridAdapter.StickerCategory.EMOJI;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.content_sticker_3, null, true);
        gridView = contentLayout.findViewById(R.id.grid_sticker);
        if (ScreenUtil.getScreenWidth(this) <= 360) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(4);
        }
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new GridItemClickListener());
    }

    /**
     * Flips edit mode; while it is on, the adapter shows delete marks and ignores toggleSelection.
     */
    class EditToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (stickerAdapter != null) {
                stickerAdapter.setEditMode(!stickerAdapter.isEditMode());
            }
        }

    }

    /**
     * The returned Intent carries no extras; the items reach the caller only through the static
     * StickerData.items, which gets its own copy of the list.
     */
    public void returnResult(List<StickerItem> items) {
        Intent data = new Intent();
        StickerData.items = new ArrayList<StickerItem>(items);
        setResult(4097, data);
        finish();
    }

    /**
     * Request 1 is the gallery pick: a chosen image's URI string goes to CutoutActivity under the
     * "uri" extra with request 4097. An OK result for 4097 matches no case and does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    /*** if galary picker not null***/
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        Intent intent = new Intent(this, CutoutActivity.class);
                        intent.putExtra("uri", imageUri.toString());
                        startActivityForResult(intent, 4097);
                    } else {
                        Toast.makeText(getApplicationContext(), "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } else {

            // A result that is not OK for request 4097 but still carries data makes this activity
            // also finish with result code 4097 and an empty Intent.
            if (data != null) {
                if (requestCode == 4097) {
                    Intent result = new Intent();
                    setResult(4097, result);
                    finish();
                }
            }
        }
    }

    /**
     * Order matters: the count label is set before any tap can update it, removeMode is read
     * before initContent and initCategoryMenu use it, and both build their layouts before
     * bindViews needs them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        StickerHistory.getInstance(getApplicationContext());
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // getMemoryClass is the per-app heap limit in megabytes; 96 or more sets highMemory.
        highMemory = (activityManager.getMemoryClass() >= 96);
        countText = findViewById(R.id.txt_selected);
        countText.setText("0");
        removeMode = getIntent().getBooleanExtra("remove", false);
        initContent();
        initCategoryMenu();
        bindViews();
    }

    /**
     * Saves the history. If CUTOUT is showing, its loader, which lives in the enum and outlives
     * this activity, is replaced by one built the same way as in the enum; the bitmaps of every
     * view holder the adapter created are then recycled.
     */
    @Override
    public void onDestroy() {
        StickerHistory.getInstance(getApplicationContext()).save();
        if (currentCategory == StickerGridAdapter.StickerCategory.CUTOUT && stickerAdapter != null) {
            currentCategory.loader = new StickerLoader(getApplicationContext(), -1);
            stickerAdapter.notifyDataSetChanged();
        }
        // Recycle the bitmaps held by the grid's views.
        if (stickerAdapter != null) {
            stickerAdapter.releaseViews();
        }
        super.onDestroy();
    }

    /**
     * Returns the current selection, which may be empty.
     */
    class DoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            returnResult(selectedStickers);
        }
    }

    /**
     * Tap handler for the starting EMOJI grid; same toggle rule and 20-item limit as the DIY
     * listener, but the count is read straight from the list.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            //toggle selection
            StickerItem item = currentCategory.loader.getItem(position);

            if (!selectedStickers.remove(item)) {
                if (selectedStickers.size() >= 20) {
                    Toast.makeText(StickerActivity.this, "Can not choose more than 20", Toast.LENGTH_LONG).show();
                } else {
                    selectedStickers.add(item);
                    stickerAdapter.toggleSelection(position, categoryIndex);
                }
            } else {
                stickerAdapter.toggleSelection(position, categoryIndex);

            }

            countText.setText(String.valueOf(selectedStickers.size()));
        }

    }

    /**
     * Returns true for every key, so all key events are consumed here; back finishes without
     * setting a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();

        }
    }

    /**
     * On each resume a RECENT grid gets a new loader built with 0, replacing the enum's one, and
     * edit mode is reset so delete marks are hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        if (currentCategory == StickerGridAdapter.StickerCategory.RECENT && stickerAdapter != null) {
            currentCategory.loader = new StickerLoader(getApplicationContext(), 0);
            stickerAdapter.notifyDataSetChanged();
        }
        if (stickerAdapter != null) {
            stickerAdapter.setEditMode(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
