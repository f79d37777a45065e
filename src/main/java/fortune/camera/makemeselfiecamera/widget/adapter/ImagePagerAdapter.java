/*
 * Pages through a list of image URIs, with one ImageView per URI created up front. instantiateItem
 * starts a BitmapLoader for the page's URI, sized to a third of the device's maximum bitmap side,
 * and adds the view to the pager. destroyItem recycles the view's image and puts a new plain
 * ImageView in its slot, so the list keeps one view per position. The view itself serves as the
 * page key.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.activity.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapCallback;
import mobi.alriro.lib.bitmap.BitmapLoader;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<Uri> uris;
    /**
     * Index i holds the view for uris.get(i); destroyItem replaces views rather than removing them
     * to keep that alignment.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    public ImagePagerAdapter(Context ctx, List<Uri> urilist) {
        this.context = ctx;
        this.uris = urilist;
        if (uris != null) {
            for (int i = 0; i < urilist.size(); i++) {
                imageViews.add(new IgnoreRecycleImageView(context));
            }
        }
    }

    @Override
    public int getCount() {
        if (uris != null) {
            return uris.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = imageViews.get(position);
        if (uris != null && uris.size() > position) {
            BitmapLoader loader = new BitmapLoader();
            // The requested size is a third of the maximum side, rounded; for example, 4096 gives
            // 1365.
            loader.setSource(context, uris.get(position), Math.round(DeviceUtils.getMaxBitmapSide() / 3f));
            loader.setCallback(new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
            loader.start();
            container.addView(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view is replaced at the same index, so later positions keep their views.
        ImageView image = imageViews.remove(position);
        container.removeView(image);
        ViewRecycler.recycle(image);
        image = new ImageView(context);
        imageViews.add(position, image);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    /**
     * Recycles every page image, then empties the view list.
     */
    public void releaseImages() {
        for (ImageView image : imageViews) {
            ViewRecycler.recycle(image);
        }
        imageViews.clear();
    }

}
