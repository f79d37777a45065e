/*
 * Tests start the splash screen from the launcher intent the package manager resolves, check that
 * it asks for storage and camera permissions, then answer that request by calling
 * onRequestPermissionsResult directly. A full grant leads to the home screen after 4000 ms of
 * main-looper time and finishes the splash; a grant recorded on the shadow application also makes
 * the next launch skip the request. Any denial shows a toast, finishes the splash and starts
 * nothing.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start as a phone does it: the launcher intent, the permission request, then home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * One grant for each of the three permissions, in the order askedFor expects.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED};

    /**
     * The launcher intent is resolved from the manifest and asserted to name the splash activity,
     * so a change of launcher activity fails here before any other step runs.
     */
    private ActivityController<SplashActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /**
     * The order of the three permissions is part of the check. Taking the started permission
     * activity off the queue means later getNextStartedActivity calls see only what the splash
     * starts afterwards.
     */
    private static ShadowActivity.PermissionsRequest askedFor(Activity splash) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, request.requestedPermissions);
        // The system's permission dialog is the activity the request starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        return request;
    }

    @Test
    public void grantedPermissionsOpenHomeAfterTheSplashDelay() {
        SplashActivity splash = launch().get();
        ShadowActivity.PermissionsRequest request = askedFor(splash);
        // Recording the grant on the shadow application is what the second launch sees; the result
        // callback alone only reports it.
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);

        // At 3900 ms nothing has started yet, and the next 100 ms reach the 4000 ms delay that
        // opens home.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Granted once, the next start goes straight to the delay.
        SplashActivity again = launch().get();
        // With permissions already held, no request is made and only the delay runs.
        assertNull(shadowOf(again).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPermissionClosesTheApp() {
        SplashActivity splash = launch().get();
        ShadowActivity.PermissionsRequest request = askedFor(splash);
        // A single denial, here the camera (third entry), is enough to stop the start.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_DENIED});

        // The toast text must match exactly as written.
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Running past the full delay shows that no start remains queued after the refusal.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
