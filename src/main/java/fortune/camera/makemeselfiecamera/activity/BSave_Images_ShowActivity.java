/*
 * Builds the path list once in onCreate, hands it to a PhotoGridAdapter, and from then on reads
 * and changes it only through that adapter. The tap listener asks the adapter for a path to open.
 * The long-press listener asks it for the path to delete and then removes that position. The
 * adapter field must be set before the grid gets its listeners, and onCreate does it in that
 * order.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import fortune.camera.makemeselfiecamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import mobi.alriro.lib.dialog.BaseProgressActivity;

/**
 * The saved creations: a grid of the pictures in the save folder (the folder named like the app at
 * the root of external storage), newest first. A tap opens the picture in the share screen; a long
 * press asks, then deletes the file and its cell.
 */
public class BSave_Images_ShowActivity extends BaseProgressActivity {

    private PhotoGridAdapter adapter;

    class OpenClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(BSave_Images_ShowActivity.this, ShareActivity.class);
            // The extra keyed "uri" carries the absolute file path string that loadSavedImages
            // stored, not a content Uri.
            intent.putExtra("uri", adapter.getPath(position));
            startActivity(intent);
        }
    }

    class DeleteLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            new AlertDialog.Builder(BSave_Images_ShowActivity.this)
                    .setMessage(R.string.saved_image_delete)
                    .setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cell is removed only when the file delete succeeds, so a failed
                            // delete leaves the grid matching the folder.
                            if (new File(adapter.getPath(position)).delete()) {
                                adapter.removeItem(position);
                            }
                        }
                    })
                    .show();
            // Returning true consumes the long press, so the item click does not also open the
            // picture.
            return true;
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /** The image files of the save folder, newest first; none when the folder is missing. */
    private ArrayList<String> loadSavedImages() {
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File[] files = folder.listFiles();
        ArrayList<String> paths = new ArrayList<String>();
        // listFiles gives null when the folder does not exist or is not a directory, and an empty
        // list then shows an empty grid.
        if (files == null) {
            return paths;
        }
        // Long.compare orders oldest first and reverseOrder flips it. Sorting before filtering
        // keeps that order in the result: a.jpg modified at 100 and b.png at 200 give [b.png,
        // a.jpg].
        Arrays.sort(files, Collections.reverseOrder(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        }));
        for (File file : files) {
            // Lower-casing lets .PNG or .JPG match too; directories and other extensions are
            // skipped.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_images);
        findViewById(R.id.btn_saved_back).setOnClickListener(new BackClickListener());
        adapter = new PhotoGridAdapter(this, loadSavedImages());
        GridView grid = findViewById(R.id.saved_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new OpenClickListener());
        grid.setOnItemLongClickListener(new DeleteLongClickListener());
    }
}
