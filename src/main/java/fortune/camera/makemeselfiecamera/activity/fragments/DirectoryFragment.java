/*
 * Shows a list of folder paths, marks the current folder in the list and reports the path the user
 * taps to a DirectoryListener. Call setItems and setFolder before the view is created, because
 * initView hands both values to the DirectoryAdapter only once, in onCreateView. The click handler
 * reads the same items field, so the list the adapter shows and the list it indexes into are the
 * same reference.
 */
package fortune.camera.makemeselfiecamera.activity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.widget.adapter.DirectoryAdapter;

import java.util.List;

public class DirectoryFragment extends Fragment {

    private ListView listView;
    private DirectoryAdapter adapter;
    private List<String> items;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private DirectoryListener listener;
    /**
     * Set once the host activity exists; left null before onActivityCreated.
     */
    private Context context;
    private String folder;

    /**
     * Turns a list position into a path. A tap does nothing when there is no listener, no list, or
     * a position past the end of the list, so setItems(null) gives an inert list instead of an
     * exception.
     */
    class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null && items != null && items.size() > position) {
                listener.onFolderSelected(items.get(position));
            }
        }
    }

    public static DirectoryFragment newInstance() {
        return new DirectoryFragment();
    }

    private void initView(View root) {
        listView = root.findViewById(R.id.list_view);
        adapter = new DirectoryAdapter(root.getContext(), items);
        // The adapter gets the folder that was set before view creation so it can mark that entry;
        // a null folder is passed through as is.
        adapter.setSelectedPath(folder);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler());
    }

    public void setListener(DirectoryListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only if called before onCreateView, since initView reads it only then.
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * Takes effect only if called before onCreateView; the same list reference is later used by
     * the click handler to resolve positions.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_directory,container,false);
        initView(root);
        return root;
    }

    /**
     * Implemented by the host to receive the tapped path string.
     */
    public interface  DirectoryListener{
        public void onFolderSelected(String folder);
    }
}
