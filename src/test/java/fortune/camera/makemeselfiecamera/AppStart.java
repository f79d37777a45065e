/*
 * Drives the app's start-up under Robolectric with native graphics and writes a PNG of each screen
 * it reaches. First it gives external storage a Pictures folder of photos, registers a media
 * content provider over it and hands the first photo to CameraDevice.install. Then it builds the
 * splash activity from the launcher intent, grants any permissions it asked for, advances the main
 * looper and builds the activity the splash started. Each home button is clicked in turn, and the
 * activity it starts is built and pictured; a button that fails is printed and skipped.
 */
package fortune.camera.makemeselfiecamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import fortune.camera.makemeselfiecamera.activity.HomeActivity;
import fortune.camera.makemeselfiecamera.activity.SplashActivity;

import host.camera.CameraDevice;
import host.gl.OffscreenBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * README's start command, not a test: starts the app as a phone does, from the launcher intent through the
 * granted permissions to the home screen, then opens each home button's screen, and writes a picture of each
 * screen it reaches to target/screens. Photos: -Dphotos=FOLDER copies that folder's images into the phone's
 * Pictures folder (served by the MediaStore stand-in); without it, three photos of random pixels are made.
 *
 *   mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dphotos=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraDevice.class, OffscreenBuffer.class, OffscreenBuffer.Image.class}, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File screens = new File("target/screens");
    // Counts the pictures taken so that file names sort in the order they were made.
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        // This must come first: it replaces the external storage folder that the Pictures folder
        // below is created in.
        TestPhotos.serveMediaStore();
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        String given = System.getProperty("photos");
        // listFiles returns null for a path that is missing or not a folder, so a bad path falls
        // back to generated photos.
        File[] photos = given == null ? null : new File(given).listFiles();
        if (photos != null) {
            for (File photo : photos) {
                Files.copy(photo.toPath(), new File(pictures, photo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                // Seeds 1000 to 1002 give the same pixels and dates on every run.
                TestPhotos.write(Environment.DIRECTORY_PICTURES, "photo" + i + ".jpg", 480, 360, 1000 + i);
            }
        }
        // This takes the first name File.list returns, and that order is not guaranteed.
        CameraDevice.install(app, new File(pictures, pictures.list()[0]));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume, so it is on screen before the
        // picture is taken.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        picture(splash, "splash");
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            // The permission request is popped from the started activities so that the next call
            // returns the intent that follows it.
            shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Every requested permission is reported as granted.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Runs the main-looper tasks that were posted with delays of up to 4 seconds.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        picture(home, "home");

        String[] buttons = {"btn_home_selfie", "btn_home_face", "btn_home_gallery", "btn_home_editor",
                "btn_home_collage", "btn_home_creation", "btn_more"};
        for (String button : buttons) {
            home.findViewById(app.getResources().getIdentifier(button, "id", app.getPackageName())).performClick();
            // If the click started nothing, next is null and the failure is caught below as "did
            // not open".
            Intent next = shadowOf(home).getNextStartedActivity();
            try {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                settle();
                picture(activity, screen.getSimpleName());
            } catch (Throwable e) {
                System.out.println("AppStart: " + button + " did not open: " + e);
            }
        }
        System.out.println("AppStart: pictures in " + screens.getAbsolutePath());
    }

    /** Lets the loaders' worker threads call back on the main thread. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 50 ms give worker threads about two seconds of real time, and each round
        // runs whatever they have posted.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void picture(Activity activity, String name) throws Exception {
        // Pending layout and posted work run before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a width or height of zero, as an unlaid-out view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The pre-increment numbers files from 01; the third shot named home becomes 03-home.png.
        try (FileOutputStream out = new FileOutputStream(new File(screens, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: " + name);
    }
}
