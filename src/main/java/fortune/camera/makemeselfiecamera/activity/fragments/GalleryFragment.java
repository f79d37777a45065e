/*
 * Shows the device's MediaStore images in a grid, either all of them or only files directly inside
 * one folder, and lets the user toggle a selection. onCreate restores the options, media type and
 * selected items from saved state or from the arguments. onStart then starts a loader, with
 * initLoader on the first start and restartLoader after that. onCreateLoader turns the query
 * bundle into a ContentCursorLoader, and onLoadFinished hands the cursor to showCursorData, which
 * creates or updates the adapter and reapplies the selection and scroll position. The state bundle
 * is shared by onDestroyView, onSaveInstanceState and showCursorData to carry the grid scroll
 * state. Clicks toggle items in the adapter and report to the host activity, which must implement
 * MediaSelectedListener, and to the optional GalleryCallback.
 */
package fortune.camera.makemeselfiecamera.activity.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.util.CacheManager;
import fortune.camera.makemeselfiecamera.util.ContentCursorLoader;
import fortune.camera.makemeselfiecamera.widget.MediaItemListener;
import fortune.camera.makemeselfiecamera.widget.adapter.GalleryCursorAdapter;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Static, so it is shared by every instance in the process; onCreate increments it to give
     * each instance a distinct loader id.
     */
    private static int loaderIdCounter;

    private GridView gridView;
    private GalleryCursorAdapter adapter;
    private vn.tungdx.mediapicker.MediaOptions options;
    private boolean firstStart = true;
    private int loaderId = 0;
    private GalleryCallback callback;
    private String folder;
    private Context context;
    private int mediaType;
    private int maxSelectCount;
    private int photoSize;
    private int spacing;
    private List<vn.tungdx.mediapicker.MediaItem> selectedItems;
    private vn.tungdx.mediapicker.MediaSelectedListener pickerListener;
    /**
     * Holds the grid scroll state and the values saved for recreation; onCreate replaces it with
     * the saved bundle when restoring.
     */
    private Bundle state = new Bundle();

    /**
     * Callback and selection limit are kept in fields rather than in the arguments, so a fragment the
     * system recreates has a null callback and a selection limit of 0.
     */
    public static GalleryFragment newInstance(vn.tungdx.mediapicker.MediaOptions options, String selectedPath, int maxSelectCount, GalleryCallback callback) {
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", options);
        // A folder key is stored only when this check passes; without it, folder stays null in
        // onCreate and loadImages queries every image.
        if (selectedPath != "all") {
            args.putString("bundle_select_folder", selectedPath);
        }
        GalleryFragment fragment = new GalleryFragment();
        fragment.callback = callback;
        fragment.setArguments(args);
        fragment.maxSelectCount = maxSelectCount;
        return fragment;
    }

    /**
     * A null or empty cursor only hides the grid, leaving the existing adapter and its old cursor
     * in place.
     */
    private void showCursorData(Cursor data) {
        if (data != null && data.getCount() > 0) {
            showGrid();

            // The adapter is built once per fragment; later loads reuse it, reapply mediaType and
            // swap in the new cursor.
            if (adapter == null) {
                adapter = new GalleryCursorAdapter(context, data, 0, mediaType, options);

                adapter.setMaxCount(maxSelectCount);
                // A selection limit of 0 or 1 puts the adapter into single mode.
                boolean singleMode = maxSelectCount <= 1;
                adapter.setSingleMode(singleMode);
            } else {
                adapter.setMode(mediaType);
                adapter.swapCursor(data);
            }

            // After the view is recreated, the new grid has no adapter while the fragment still
            // holds the old one, so it is reattached here along with its recycler listener.
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(adapter);
                gridView.setRecyclerListener(adapter);
            }

            // Reapplied on every load so the selection marks survive a re-query or a recreation.
            if (selectedItems != null) {
                adapter.setSelectedItems(selectedItems);
            }

            // Scroll position saved in onDestroyView or from the saved instance state is reapplied
            // once, on the first load with data.
            Parcelable parcelable = state.getParcelable("grid_state");
            if (parcelable != null) {
                gridView.onRestoreInstanceState(parcelable);
                state.remove("grid_state");
            }

            // Forces a redraw so the new selection and thumbnail size show even when the cursor
            // was not swapped.
            adapter.notifyDataSetChanged();

        } else {
            hideGrid();
        }
    }

    /**
     * The bundle keys match those read in onCreateLoader. restartLoader discards the existing
     * loader's data and runs a new query, whereas initLoader reuses a loader that already exists
     * with this id.
     */
    private void startQuery(Uri uri, String[] projection, String loaderWhere, boolean useCurrentLoader) {
        Bundle data = new Bundle();
        data.putStringArray("loader_extra_project", projection);
        data.putString("loader_extra_uri", uri.toString());
        data.putString("loader_extra_loader_where", loaderWhere);
        if (useCurrentLoader) {
            getLoaderManager().restartLoader(loaderId, data, this);
        } else {
            getLoaderManager().initLoader(loaderId, data, this);
        }
    }

    /**
     * Uses the fixed loader id 0 and puts no where key, so onCreateLoader passes a null selection
     * and every row of the URI is returned.
     */
    private void startQueryNoFilter(Uri uri, String[] projection, boolean useCurrentLoader) {
        Bundle data = new Bundle();
        data.putStringArray("loader_extra_project", projection);
        data.putString("loader_extra_uri", uri.toString());
        if (useCurrentLoader) {
            getLoaderManager().restartLoader(0, data, this);
        } else {
            getLoaderManager().initLoader(0, data, this);
        }
    }

    private void initView(View root) {
        gridView = root.findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        // The listener runs on every layout pass of the grid, not just once.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener());
    }

    class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Fit as many thumbnails per row as the grid width allows
            if (adapter != null && adapter.getMaxCount() == 0) {
                // Runs only while the max count is 0, which happens when the fragment was built
                // with a limit of 0. For example, width 1080 with photoSize 240 and spacing 0 gives 4
                // columns of 270 px.
                int count = (int) Math.floor(gridView.getWidth() / (photoSize + spacing));
                // Guards against dividing by zero when the grid is narrower than one thumbnail,
                // for example when its width is still 0 before the first layout.
                if (count > 0) {
                    int size = (gridView.getWidth() / count) - spacing;
                    adapter.setMaxCount(count);
                    adapter.setThumbSize(size);
                }
            }
        }
    }

    private void loadImages(boolean useCurrentLoader) {
        if (folder != null) {
            // Quotes are doubled so the folder path stays inside the SQL string literal, and the
            // LIKE wildcards % and _ (and the escape character \) are escaped to match themselves
            String escapedFolder = folder.replace("'", "''").replace("\\", "\\\\")
                    .replace("%", "\\%").replace("_", "\\_");
            // Matches images directly inside the folder. For folder "/sdcard/DCIM",
            // "/sdcard/DCIM/a.jpg" matches, while "/sdcard/DCIM/x/b.jpg" is excluded by the NOT
            // LIKE pattern and "/sdcard/DCIM2/c.jpg" by the slash after the folder.
            startQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.DATA + " LIKE '" + escapedFolder + "/%' ESCAPE '\\' AND "
                            + MediaStore.Images.Media.DATA + " NOT LIKE '" + escapedFolder + "/%/%' ESCAPE '\\'",
                    useCurrentLoader);
        } else {
            // With no folder, all external images are queried, newest first.
            startQueryNoFilter(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, vn.tungdx.mediapicker.utils.MediaUtils.ID_PROJECTION, useCurrentLoader);
        }
    }

    private void showGrid() {
        gridView.setVisibility(View.VISIBLE);
    }

    private void hideGrid() {
        gridView.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is null for startQueryNoFilter, because that method never sets the key.
        String loaderWhere = args.getString("loader_extra_loader_where");
        // Rows are ordered by date_added, newest first, so grid position 0 is the most recently
        // added image.
        return new ContentCursorLoader(context, Uri.parse(args.getString("loader_extra_uri")),
                args.getStringArray("loader_extra_project"), loaderWhere, null, "date_added DESC");
    }

    /**
     * Collects a URI for each adapter row that yields a Cursor, as a photo or video URI according
     * to mediaType, and skips rows whose URI is null. It returns an empty list before the first
     * load.
     */
    public List<Uri> getSelectedUris() {
        List<Uri> uris = new ArrayList<>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Object object = adapter.getItem(i);
                if (object instanceof Cursor) {
                    Uri uri;
                    if (mediaType == MediaItem.PHOTO) {
                        uri = vn.tungdx.mediapicker.utils.MediaUtils.getPhotoUri((Cursor) object);

                    } else {
                        uri = vn.tungdx.mediapicker.utils.MediaUtils.getVideoUri((Cursor) object);
                    }
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            }
        }
        return uris;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // Detaches the cursor so the adapter does not read from one the loader is about to
            // close.
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showCursorData(data);
    }

    /**
     * Called from onStop when the CacheManager is not initialized; it is a no-op before the first
     * load.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.releaseHolders();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MediaSelectedListener, otherwise attaching throws
        // ClassCastException; onItemClick relies on this non-null listener.
        pickerListener = (vn.tungdx.mediapicker.MediaSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each instance gets its own loader id
        loaderIdCounter++;
        // For example, the first instance gets id 1 and the second gets 2, and a fragment
        // recreated after a restore also takes a new id.
        loaderId = loaderIdCounter;

        if (savedInstanceState != null) {
            options = savedInstanceState.getParcelable("extra_media_options");
            mediaType = savedInstanceState.getInt("media_type");
            selectedItems = savedInstanceState.getParcelableArrayList("media_selected_list");
            // Reusing the saved bundle as state lets showCursorData restore the scroll position
            // saved before recreation on the first load.
            state = savedInstanceState;
        } else {

            // Arguments always exist here because newInstance sets them; options must be present
            // or the calls below throw.
            options = getArguments().getParcelable("extra_media_options");
            // Defaults to PHOTO or VIDEO from the options, but the type of the first preselected item
            // overrides that default.
            if (options.isPhotoOnly() || options.isPhotoAndVideo()) {
                mediaType = MediaItem.PHOTO;
            } else {
                mediaType = MediaItem.VIDEO;
            }
            selectedItems = options.getSelectedMedia();
            if (selectedItems != null && selectedItems.size() > 0) {
                mediaType = selectedItems.get(0).getType();
            }
        }
        // Read from the arguments on both paths, since arguments survive recreation.
        folder = getArguments().getString("bundle_select_folder");

        photoSize = getResources().getDimensionPixelSize(R.dimen.picker_photo_size);

        spacing = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);

        initView(root);

        return root;
    }

    @Override
    public void onDestroy() {
        // Destroys only this instance's id, so other gallery fragments keep their loaders.
        getLoaderManager().destroyLoader(loaderId);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gridView != null) {
            // Saves the scroll position before the grid reference is dropped, so showCursorData
            // can reapply it when a new view loads data.
            state.putParcelable("grid_state", gridView.onSaveInstanceState());
            gridView = null;
        }
    }

    /**
     * For a cursor row, the method passes the position to a MediaItemListener host, builds a
     * MediaItem from the row URI and toggles it in the adapter. It then updates selectedItems and
     * reports either the whole selection or, when nothing is left selected, only an OK-button
     * refresh.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Cursor) {
            if (pickerListener instanceof MediaItemListener) {
                ((MediaItemListener) pickerListener).onItemSelected(position);
            }

            Uri uri = mediaType == MediaItem.PHOTO ? vn.tungdx.mediapicker.utils.MediaUtils.getPhotoUri((Cursor) object)
                    : vn.tungdx.mediapicker.utils.MediaUtils.getVideoUri((Cursor) object);
            PickerImageView imageView = view.findViewById(R.id.thumbnail);
            adapter.toggleSelection(new vn.tungdx.mediapicker.MediaItem(mediaType, uri), imageView);
            // Kept in step with the adapter so onSaveInstanceState and later loads see the current
            // selection.
            selectedItems = adapter.getSelectedItems();
            if (adapter.hasSelection()) {
                pickerListener.onMediaSelected(adapter.getSelectedItems());
            } else {
                pickerListener.updateOkButton();
            }
            if (callback != null) {
                callback.onSelectionChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Values go into state first and then into outState, using the same keys onCreate reads
        // back.
        super.onSaveInstanceState(outState);
        if (gridView != null) {
            state.putParcelable("grid_state", gridView.onSaveInstanceState());
        }
        state.putParcelable("extra_media_options", options);
        state.putInt("media_type", mediaType);
        // The cast requires selectedItems to be an ArrayList or null.
        state.putParcelableArrayList("media_selected_list", (ArrayList) selectedItems);
        outState.putAll(state);

    }

    @Override
    public void onStart() {
        // The first start uses initLoader; every later start, such as a return from the
        // background, uses restartLoader to re-run the query.
        loadImages(!firstStart);
        firstStart = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        if (!CacheManager.getInstance().isInitialized()) {
            releaseAdapter();
        }
        super.onStop();
    }

    public interface GalleryCallback {
        void onSelectionChanged();
    }
}
