/*
 * Checks home's navigation by reading each button's click back from Robolectric's record of
 * started activities, including the mode number that each gallery launch carries. The editor
 * button instead starts the picker for a result. The test feeds a picked Uri back to show that
 * home forwards it to the editor unchanged.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import fortune.camera.makemeselfiecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static Intent click(HomeActivity home, int id) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what its
        // own click started.
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(SelfieCarmeraActivity.class.getName(), click(home, R.id.btn_home_selfie).getComponent().getClassName());
        assertEquals(FaceCameraActivity.class.getName(), click(home, R.id.btn_home_face).getComponent().getClassName());
        Intent gallery = click(home, R.id.btn_home_gallery);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery button starts the picker in mode 3 and the collage button starts it in mode
        // 1. Both go to the same GalleryActivity.
        assertEquals(3, gallery.getIntExtra("start_activity_key", 0));
        Intent collage = click(home, R.id.btn_home_collage);
        assertEquals(GalleryActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(1, collage.getIntExtra("start_activity_key", 0));
        assertEquals(BSave_Images_ShowActivity.class.getName(),
                click(home, R.id.btn_home_creation).getComponent().getClassName());
        assertEquals(BPrivacyPolicyActivity.class.getName(), click(home, R.id.btn_more).getComponent().getClassName());
    }

    @Test
    public void thePhotoPickedForTheEditorOpensIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_editor).performClick();
        // The editor button asks the picker for a result in mode 2, the single-pick mode.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.intent.getIntExtra("start_activity_key", 0));

        // receiveResult answers as the picker would, with the Uri string under the key the picker
        // sets. Home must then pass that string unchanged as "uri".
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("select_single_result_key", "content://media/external/images/media/7"));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(SingletonEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", editor.getStringExtra("uri"));
    }
}
