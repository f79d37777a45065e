/*
 * Starts the privacy policy screen under Robolectric, checks that its text view shows the
 * privacy_policy string resource, and checks that its back button finishes the activity.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BPrivacyPolicyActivityTest {

    @Test
    public void showsThePolicyAndGoesBack() {
        Context context = RuntimeEnvironment.getApplication();
        BPrivacyPolicyActivity activity = Robolectric.buildActivity(BPrivacyPolicyActivity.class,
                new Intent(context, BPrivacyPolicyActivity.class)).setup().get();
        // The whole string must match as plain text; toString drops any styling the view holds.
        assertEquals(context.getString(R.string.privacy_policy),
                ((TextView) activity.findViewById(R.id.privacy_text)).getText().toString());

        // performClick runs the click listener at once, so isFinishing can be checked straight
        // after without idling the looper.
        activity.findViewById(R.id.btn_privacy_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
