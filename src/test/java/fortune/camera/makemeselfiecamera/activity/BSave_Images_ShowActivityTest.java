/*
 * Fills the save folder, named after the app_name string, with two small photos and checks the
 * saved-photos grid end to end. The grid must list them newest first. A tap must open
 * ShareActivity with the tapped file's absolute path in the "uri" extra. A long press confirmed
 * with the dialog's positive button must delete the file from disk and drop it from the grid,
 * leaving the other one first.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BSave_Images_ShowActivityTest {

    @Test
    public void listsTheSaveFolderNewestFirstOpensOneAndDeletesOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String folder = context.getString(R.string.app_name);
        // The last argument is 1000 here and 2000 below, and the grid is expected to put the 2000
        // file at position 0.
        File older = TestPhotos.write(folder, "1.jpg", 32, 32, 1000);
        File newer = TestPhotos.write(folder, "2.jpg", 32, 32, 2000);
        BSave_Images_ShowActivity activity = Robolectric.buildActivity(BSave_Images_ShowActivity.class,
                new Intent(context, BSave_Images_ShowActivity.class)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.saved_grid);
        assertEquals(2, grid.getCount());
        assertEquals(newer.getAbsolutePath(), grid.getItemAtPosition(0));

        // After the newest-first sort, position 1 holds the older file, so the started intent must
        // carry its path.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), open.getStringExtra("uri"));

        // The long-click listener is called directly rather than through a touch gesture, and the
        // latest dialog's positive button then confirms the delete.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper runs any work the confirmation posted before the file and the
        // grid count are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(1, grid.getCount());
        assertEquals(older.getAbsolutePath(), grid.getItemAtPosition(0));
    }
}
