// Stand-in for OpenCV's Android BaseLoaderCallback (org.opencv.android; no registry serves it for the
// JVM): the default answer to a status, which reports a failure in the log.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    public BaseLoaderCallback(Context context) {
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV native library not loaded, status " + status);
        }
    }
}
