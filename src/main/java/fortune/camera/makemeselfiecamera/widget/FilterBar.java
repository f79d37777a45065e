/*
 * Builds a horizontal filter picker whose previews come from one shrunken copy of the source
 * photo. setupViews scales and center-crops the photo to a 125 px square and gives that copy to
 * every FilterEffect in FilterRepository. It then attaches a FilterItemAdapter to the recycler
 * view. A tap looks the effect up in the repository by position and hands it to the
 * FilterSelectListener. release recycles the copy and frees the adapter's views.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.filter.FilterRepository;
import fortune.camera.makemeselfiecamera.widget.adapter.FilterItemAdapter;
import mobi.alriro.filter.resource.FilterEffect;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.resource.BitmapSource;

public class FilterBar extends FrameLayout {
    private FilterItemAdapter filterAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Bitmap sourceBitmap;
    private FilterSelectListener listener;

    public FilterBar(Context context, Bitmap sourceBmp) {
        super(context);
        this.sourceBitmap = sourceBmp;
        setupViews();
    }


    public interface FilterSelectListener {

        void onEffectSelected(BitmapSource item, String style, int styleNum, int category);

    }

    // Scales the bitmap down and center-crops it to a dstLength square
    private Bitmap scaleCrop(Bitmap bitmap, int dstLength) {
        // A null bitmap or a non-positive size gives null, and setupViews then hands that null to
        // every effect.
        if (bitmap == null) return null;
        if (dstLength <= 0) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if(width > dstLength) {
            if(height > dstLength) {

                int scaleDstWidth, scaleDstHeight;
                // Example: a 4000×3000 photo at 125 gives 4000*125/3000 = 166 in integer math. The
                // scaled size is 166×125 and the crop starts at x = (166-125)/2 = 20, y = 0.
                scaleDstWidth = scaleDstHeight = Math.max(width,height) * dstLength / Math.min(width,height);
                if(width > height) {
                    scaleDstHeight = dstLength;
                }else {
                    scaleDstWidth = dstLength;
                }
                try {
                    Bitmap scale = Bitmap.createScaledBitmap(bitmap,scaleDstWidth,scaleDstHeight, true);
                    Bitmap dstBmp = Bitmap.createBitmap(scale, (scaleDstWidth-dstLength)/2, (scaleDstHeight-dstLength)/2, dstLength, dstLength);
                    // Only the intermediate is recycled, and not when the crop is the intermediate
                    // itself (a square photo). The caller's bitmap is never recycled here.
                    if (dstBmp != scale) {
                        scale.recycle();
                    }
                    return dstBmp;

                }catch (Exception e) {
                    return null;
                }

            }else {
                // If either side is already at most dstLength, an uncropped copy comes back, so
                // release() never recycles the caller's bitmap.
                return bitmap.copy(bitmap.getConfig(), false);
            }
        }else {
            return bitmap.copy(bitmap.getConfig(), false);
        }
    }


    public void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_collage_filter_bar, this, true);


        FilterRepository rep = FilterRepository.getInstance(getContext());
        // From here the field holds the thumbnail instead of the caller's bitmap, so release only
        // ever recycles this copy.
        sourceBitmap = scaleCrop(sourceBitmap, 125);
        // Every effect is given the same thumbnail bitmap.
        for (int i = 0; i < rep.getCount(); i++) {
            FilterEffect effect = (FilterEffect) rep.getItem(i);
            effect.setSourceBitmap(sourceBitmap);
        }


        filterAdapter = new FilterItemAdapter(getContext());
        filterAdapter.setOnItemClickListener(new FilterItemClickListener());
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager =  new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(filterAdapter);
    }

    /**
     * Marks, in the adapter, the item at the repository's index for this filter type; the list is
     * not scrolled.
     */
    public void refreshFilters(FilterType type) {
        FilterRepository rep = FilterRepository.getInstance(getContext());
        if (filterAdapter != null) {
            filterAdapter.setSelectedIndex(rep.indexOfFilter(type));
        }
    }

    public void release() {
        // The isRecycled check lets release run more than once, and the field is nulled so later
        // calls skip it.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;

        if (filterAdapter != null) {
            filterAdapter.releaseViews();
        }
    }

    class FilterItemClickListener implements  AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            if (listener != null) {
                FilterRepository rep = FilterRepository.getInstance(getContext());
                // Passes the effect at the tapped position, a null style, the repository's item
                // count as styleNum and the position as category.
                listener.onEffectSelected(rep.getItem(pos), null, rep.getCount(), pos);
            }
        }
    }

    public FilterSelectListener getListener() {
        return listener;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }
}
