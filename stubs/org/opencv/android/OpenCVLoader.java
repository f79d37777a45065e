// Stand-in for OpenCV's Android OpenCVLoader (org.opencv.android; no registry serves it for the JVM):
// loads the native library that the openpnp OpenCV jar bundles for this machine.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {
    private static boolean loaded;

    /** Loads the natives once; true when they are loaded. */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                Log.e("OpenCVLoader", "cannot load the OpenCV natives", e);
            }
        }
        return loaded;
    }

    /** No manager app exists here: tries the bundled natives and tells the callback how it went. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean ok = initDebug();
        callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return ok;
    }
}
