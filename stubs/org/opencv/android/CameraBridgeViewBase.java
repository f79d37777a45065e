// Stand-in for OpenCV's Android CameraBridgeViewBase (org.opencv.android; no registry serves it for the
// JVM): only its two nested types, a listener of camera frames and the frame it is handed.
package org.opencv.android;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase {

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }
}
