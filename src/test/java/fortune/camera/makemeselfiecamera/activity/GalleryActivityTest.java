/*
 * Drives the photo picker through Robolectric in the three start modes that home uses, with photos
 * that TestPhotos writes into a served media store. Each test puts a mode number in the
 * "start_activity_key" extra and waits until the grid shows the expected number of thumbnails. It
 * then taps grid items and checks the activity that gets started or the result the picker returns.
 * Mode 3 browses folders and pages through a preview, mode 2 returns one tapped Uri, and mode 1
 * collects numbered picks for a collage.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;
import fortune.camera.makemeselfiecamera.widget.MyPickerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serveMediaStore() throws Exception {
        // Runs before every test, so each picker built later in the test reads the photos that
        // test writes.
        TestPhotos.serveMediaStore();
    }

    /** The picker as home starts it, once its grid shows the given number of photos. */
    private GalleryActivity start(int mode, int photos) throws Exception {
        // Robolectric lays out the grid asynchronously after setup, so start waits for the exact
        // child count. This keeps the assertions from running against a grid that is still
        // filling.
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("start_activity_key", mode);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        TestPhotos.idleUntil(() -> grid.getChildCount() == photos);
        return activity;
    }

    private static void tap(GridView grid, int position) {
        // Passing the item's view, position and adapter id gives the grid's item-click listener
        // the same arguments a real tap would.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    @Test
    public void previewOpensTheAppFolderListsFoldersAndPagesThroughOneToEditAndShare() throws Exception {
        // The app's own folder is named after the app_name string. The last argument orders the
        // photos newest first, so with times 1000, 2000 and 3000 the full grid reads c.jpg, b.jpg,
        // a.jpg.
        String appFolder = context.getString(R.string.app_name);
        File older = TestPhotos.write(appFolder, "a.jpg", 256, 256, 1000);
        File camera = TestPhotos.write("DCIM/Camera", "b.jpg", 256, 256, 2000);
        TestPhotos.write(appFolder, "c.jpg", 256, 256, 3000);
        // Mode 3 opens on the app folder alone, so only a.jpg and c.jpg show, two of the three
        // photos.
        GalleryActivity activity = start(3, 2);
        assertEquals(appFolder, ((TextView) activity.findViewById(R.id.directory_name)).getText().toString());

        activity.findViewById(R.id.btn_directory).performClick();
        TestPhotos.idleUntil(() -> activity.findViewById(R.id.list_view) != null);
        ListView folders = (ListView) activity.findViewById(R.id.list_view);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < folders.getCount(); i++) {
            names.add(folders.getItemAtPosition(i));
        }
        // The folder list puts the "all" entry first, then the app folder, then the camera folder,
        // each as the parent path of a written photo.
        assertEquals(Arrays.asList("all", older.getParent(), camera.getParent()), names);
        // Choosing the "all" row at position 0 brings all three photos back into the grid.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        TestPhotos.idleUntil(() -> ((GridView) activity.findViewById(R.id.grid)).getChildCount() == 3);

        // In newest-first order, position 2 is a.jpg. The pager must hold all three photos and
        // open on that same page.
        tap((GridView) activity.findViewById(R.id.grid), 2);
        TestPhotos.idleUntil(() -> activity.findViewById(R.id.preview_page) != null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.preview_page);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // Edit and share each start their screen with the current page's Uri under "uri". Each
        // getNextStartedActivity call takes one intent off the queue.
        activity.findViewById(R.id.btn_edit_pic).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingletonEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(TestPhotos.uriOf(older), edit.getStringExtra("uri"));
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(TestPhotos.uriOf(older), share.getStringExtra("uri"));
    }

    @Test
    public void pickOneReturnsTheTappedPhotosUri() throws Exception {
        TestPhotos.write("DCIM/Camera", "a.jpg", 64, 64, 1000);
        File newest = TestPhotos.write("DCIM/Camera", "b.jpg", 64, 64, 2000);
        // In mode 2 the two camera photos sort newest first, so position 0 is b.jpg.
        GalleryActivity activity = start(2, 2);

        tap((GridView) activity.findViewById(R.id.grid), 0);
        // A single tap finishes the picker with RESULT_OK and puts the Uri string under
        // "select_single_result_key".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TestPhotos.uriOf(newest), shadowOf(activity).getResultIntent().getStringExtra("select_single_result_key"));
    }

    /**
     * The tall qualifier lets all 16 thumbnails be laid out as grid children at once, which tap
     * and getChildAt need.
     */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void collagePicksFifteenInOrderAndRefusesTheSixteenth() throws Exception {
        List<String> uris = new ArrayList<>();
        // Writing 16.jpg down to 1.jpg with times 1016 down to 1001 puts the uris list in
        // newest-first grid order, so uris.get(i) is the photo at position i.
        for (int i = 16; i >= 1; i--) {
            uris.add(TestPhotos.uriOf(TestPhotos.write("DCIM/Camera", i + ".jpg", 32, 32, 1000 + i)));
        }
        GalleryActivity activity = start(1, 16);
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        for (int i = 0; i < 15; i++) {
            tap(grid, i);
            // Each pick shows its 1-based order on the thumbnail, so the i-th tap shows i + 1.
            assertEquals(i + 1, ((MyPickerImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getNumber());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_ok).getVisibility());
        // The sixteenth tap is refused with a toast and leaves the picks at fifteen.
        tap(grid, 15);
        TestPhotos.idleUntil(() -> "Please select 15 photo only.".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.gallery_ok).performClick();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // The collage gets the first fifteen Uris in tap order, along with their count under
        // "image_Number".
        assertEquals(uris.subList(0, 15), collage.getStringArrayListExtra("uris"));
        assertEquals(15, collage.getIntExtra("image_Number", 0));
    }
}
