/*
 * Offers the distinct source images of a collage as background choices in a RecyclerView. The
 * constructor collects unique image URIs and starts a worker thread that writes a small cached
 * copy of each to a numbered file. Only after that finishes, back on the handler's thread, does
 * the adapter report a non-zero count and refresh. Each bound row loads its cached file, and a tap
 * passes the original URI to BackgroundSelectListener and moves the selection mark. releaseAll
 * recycles the shown bitmaps and deletes the cache files.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.activity.DeviceUtils;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import fortune.camera.makemeselfiecamera.view.CollageOperationView;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.io.ImageFiles;
import mobi.alriro.lib.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BackgroundHolder> holders;
    /**
     * Static, so every BackgroundAdapter shares the selected position and it survives recreating
     * the adapter; it starts at 0.
     */
    private static int selectedIndex;
    private List<Uri> uris;
    private BackgroundSelectListener listener;
    /**
     * Fixed names bg_image_blur_cache0.jpg to bg_image_blur_cache14.jpg, indexed by position in
     * uris.
     */
    private String[] blurCacheNames = new String[15];
    /**
     * Bound to the constructing thread's looper; load completion is posted here so the refresh
     * runs on that thread.
     */
    private Handler handler = new Handler();


    public BackgroundAdapter(Context context, List<ImageLayoutView> viewList, CollageOperationView.CollageLoadingListener loadListener) {
        this.context = context;
        holders = new ArrayList<BackgroundHolder>();
        uris = new ArrayList<Uri>();
        for (int i = 0; i < 15; i++) {
            blurCacheNames[i] = "bg_image_blur_cache" + i + ".jpg";
        }

        // Duplicates are found by comparing URI strings and only the first one is kept, so the
        // order follows viewList: views with a, b, a give uris [a, b]. Views without an original
        // URI are skipped.
        if (viewList != null) {
            for (ImageLayoutView v : viewList) {
                Uri u = v.getOriImageUri();
                if (u != null) {
                    //去掉重复的图片
                    boolean b = true;
                    for (Uri uri : uris) {
                        String url = uri.toString();
                        if (url != null && url.equals(u.toString())) {
                            b = false;
                            break;
                        }
                    }
                    if (b) {
                        uris.add(u);
                    }
                }
            }
        }
        // Must come before the thread starts, or onLoadingStart is missed.
        setLoadListener(loadListener);
        new Thread(loadTask).start();
    }

    /**
     * Field initialisers run before the constructor body, so loadTask is already set when the
     * constructor starts the thread.
     */
    Runnable loadTask = new LoadTask();

    /**
     * Keeps getItemCount at zero until every cache file has been written, so binding never reads a
     * file that has not been created yet.
     */
    private boolean loaded = false;

    //在后台生成缩略图缓存
    class LoadTask implements Runnable {
        @Override
        public void run() {
            if (uris != null) {
                if (loadListener != null) {
                    // onLoadingStart is called on the worker thread, not the handler's thread.
                    loadListener.onLoadingStart();
                }
                for (int i = 0; i < uris.size(); i++) {
                    // Each image is decoded through BitmapUtils with argument 110, saved under the
                    // file name for its index, and recycled at once because only the file is used
                    // later.
                    Bitmap oriBitmap = BitmapUtils.loadUri(context, uris.get(i), 110);
                    ImageFiles.saveBitmap(blurCacheNames[i], oriBitmap);
                    if (oriBitmap != null && !oriBitmap.isRecycled()) {
                        oriBitmap.recycle();
                    }
                }
                // Completion goes through the handler so the finish callback and the refresh run
                // on the adapter's thread.
                handler.post(new LoadDoneTask());
            }
        }

        class LoadDoneTask implements Runnable {
            @Override
            public void run() {
                loaded = true;
                if (loadListener != null) {
                    loadListener.onLoadingFinish();
                }
                try {
                    // Exceptions from the refresh are printed and swallowed; loaded is already
                    // true and the finish callback has already run by then.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private CollageOperationView.CollageLoadingListener loadListener;

    public void setLoadListener(CollageOperationView.CollageLoadingListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createBackgroundHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // When RecyclerView recycles a row, its thumbnail bitmap is recycled too, since every bind
        // loads a fresh one.
        releaseHolder((BackgroundHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBackgroundHolder((BackgroundHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (loaded) {
            return uris.size();
        }
        return 0;
    }

    public BackgroundHolder createBackgroundHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_bg_image_item, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        // Small screens get a 70 dp wide row with a 60 dp centred thumbnail frame; other screens
        // keep the layout's own sizes.
        if (DeviceUtils.isSmallScreen()) {
            View rootLayout = v.findViewById(R.id.root_layout);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(context, 70), ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setMinimumWidth(ScreenUtil.dip2px(context, 70));

            View bgItemLayout = v.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtil.dip2px(context, 60), ScreenUtil.dip2px(context, 60));
            lp.gravity = Gravity.CENTER;
            bgItemLayout.setLayoutParams(lp);
        }
        BackgroundHolder holder = new BackgroundHolder(v);
        holders.add(holder);
        return holder;
    }

    public void releaseHolder(BackgroundHolder holder) {
        ViewRecycler.recycle(holder.image);
    }


    public void bindBackgroundHolder(final BackgroundHolder holder, final int position) {
        // The bitmap already in this holder is recycled before the cached file for the new
        // position is loaded.
        ViewRecycler.recycle(holder.image);
        holder.image.setImageBitmap(ImageFiles.loadBitmap(blurCacheNames[position]));

        if (position == selectedIndex) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URI is sent first and then the selection moves; a null URI changes nothing.
                if (listener != null && uris != null) {
                    Uri uri = uris.get(position);
                    if (uri != null) {
                        listener.onUriSelected(uri);
                        selectItem(position);
                    }
                }
            }
        });
    }

    /**
     * Notifies the new row and the old row; both are the same row when the current selection is
     * tapped again.
     */
    private void selectItem(int position) {
        int old = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(position);
        notifyItemChanged(old);
    }

    public void setListener(BackgroundSelectListener listener) {
        this.listener = listener;
    }

    public interface BackgroundSelectListener {
        void onUriSelected(Uri u);
    }


    public class BackgroundHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private View mask;

        public BackgroundHolder(View v) {
            super(v);
            image = v.findViewById(R.id.bg_icon_image);
            mask = v.findViewById(R.id.bg_icon_image_mask);
        }
    }

    public void releaseAll() {
        for (BackgroundHolder holder : holders) {
            ViewRecycler.recycle(holder.image);
        }
        // Deletes all 15 cache names, including names never written when fewer images were loaded.
        for (String name : blurCacheNames) {
            ImageFiles.deleteFile(name);
        }
    }
}
