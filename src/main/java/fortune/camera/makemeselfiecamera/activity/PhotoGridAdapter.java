/*
 * Feeds a grid view with image thumbnails loaded from a list of file paths. The adapter works on
 * the caller's list itself, so removeItem changes that list and refreshes the grid. getView reuses
 * recycled rows through a holder kept as the view tag and lets Glide load each file into the row's
 * image view.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fortune.camera.makemeselfiecamera.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> paths = new ArrayList<String>();
    final int thumbSize = 128;
    LayoutInflater inflater;

    public PhotoGridAdapter(Context context, ArrayList<String> paths) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.paths = paths;
    }
    /**
     * A position outside 0..getCount()-1 throws IndexOutOfBoundsException, as ArrayList.get does.
     */
    public String getPath(int position) {
        return paths.get(position);
    }
    public void removeItem(int position){
        paths.remove(position);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return getPath(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so after a removal every later item gets a new id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        final GridViewHolder holder;
        // Only a fresh row is inflated and searched for its views; a recycled row brings its
        // holder back from the tag.
        if (rowView == null) {
            holder = new GridViewHolder();
            rowView = inflater.inflate(R.layout.bcustom_gallery_grid, null);
            holder.title = rowView.findViewById(R.id.title);
            holder.thumbnail = rowView.findViewById(R.id.grid_item);
            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            rowView.setTag(holder);
        } else {
            holder = (GridViewHolder) rowView.getTag();
        }
        try{
            // The request is made for recycled rows too, so Glide replaces the old picture. It
            // shows the launcher icon until the file loads, then crops the image to fill the view.
            Glide.with(context).load(new File(paths.get(i))).centerCrop().placeholder(R.drawable.ic_launcher).into(holder.thumbnail);
        }catch (Exception e){
            e.printStackTrace();
        }
        return rowView;
    }

    class GridViewHolder {
        TextView title;
        ImageView thumbnail;
    }
}
