/*
 * Fixes the app's folders on external storage; IMAGE_DIR holds the image loader's disk cache.
 */
package fortune.camera.makemeselfiecamera.application;

import android.os.Environment;

public class AppPaths {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/StickerCamera";
    public static final String IMAGE_DIR = ROOT_DIR + "/image";

}
