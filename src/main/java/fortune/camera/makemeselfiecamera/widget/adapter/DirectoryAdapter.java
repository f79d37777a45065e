/*
 * Backs a list of directory paths, showing the last segment of each path and a mark beside the one
 * equal to the selected path. Rows are reused through a holder kept in each row's tag.
 */
package fortune.camera.makemeselfiecamera.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.application.BananaApp;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {

    private List<String> paths;
    private String selectedPath;
    private Context context;

    public DirectoryAdapter(Context context, List<String> paths) {
        this.context = context;
        // A null list becomes an empty one; a non-null list is kept by reference, so later changes
        // to it appear after a refresh.
        if (paths != null) {
            this.paths = paths;
        } else {
            this.paths = new ArrayList<String>();
        }
    }

    /**
     * Does not refresh the list itself; the mark moves the next time rows are rebound.
     */
    public void setSelectedPath(String path) {
        this.selectedPath = path;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryHolder directoryHolder;
        // Font setup and view lookups happen once per inflated row; reused rows take their holder
        // from the tag.
        if (convertView == null) {
            directoryHolder = new DirectoryHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_directory, null);
            directoryHolder.nameText = convertView.findViewById(R.id.text_view);
            directoryHolder.nameText.setTypeface(BananaApp.typeface);
            directoryHolder.selectedMark = convertView.findViewById(R.id.selected_img);
            convertView.setTag(directoryHolder);
        } else {
            directoryHolder = (DirectoryHolder) convertView.getTag();
        }

        if (paths.size() > position) {
            String path = paths.get(position);
            // Paths must be non-null. The comparison is an exact string match, and GONE removes
            // the mark's space from unselected rows.
            if (path.equals(selectedPath)) {
                directoryHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                directoryHolder.selectedMark.setVisibility(View.GONE);
            }
            // The name is the text after the last slash: /storage/DCIM/Camera gives Camera. A path
            // with no slash shows in full because lastIndexOf returns -1, and a trailing slash
            // gives an empty name.
            int beginIndex = path.lastIndexOf("/") + 1;
            String name = path.substring(beginIndex, path.length());
            directoryHolder.nameText.setText(name);
        }
        return convertView;
    }

    private class DirectoryHolder {
        ImageView selectedMark;
        TextView nameText;
    }
}
