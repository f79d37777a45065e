// Stand-in for OpenCV's Android loader callback (org.opencv.android; no registry serves it for the
// JVM): told whether the OpenCV native library is ready.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
