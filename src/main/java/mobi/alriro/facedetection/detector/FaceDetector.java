/*
 * Handles each camera frame as a CvCameraViewListener2. It halves the gray image with pyrDown
 * until it is at most 180 px wide, turns it upright by transposing and flipping by camera facing,
 * and runs a Haar frontal cascade. If that finds nothing, it runs an LBP cascade on copies rotated
 * by a forward and a backward search angle, which widen by 4 degrees on each frame without faces
 * and lock onto whichever angle found a face. Cascades load only after initOpenCV reports success;
 * until then every frame reports no faces. setDetectionCallback must come before the first frame.
 */
package mobi.alriro.facedetection.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;

import fortune.camera.makemeselfiecamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceDetector implements CameraBridgeViewBase.CvCameraViewListener2 {

    static {
        OpenCVLoader.initDebug();
    }

    private Context context;
    private CascadeClassifier frontCascade;
    private CascadeClassifier lbpCascade;
    private BaseLoaderCallback loaderCallback;
    private CameraFacing cameraFacing = CameraFacing.FRONT;
    /**
     * Forward search angle in degrees; without faces it cycles through 4 to 92.
     */
    private int rotationForward = 0;
    /**
     * Backward search angle; without faces it cycles through 356 down to 268. Both reach their
     * ends after 23 frames (4*23 = 92, 360-4*23 = 268) and wrap on the next frame.
     */
    private int rotationBackward = 360;
    private Handler handler = new Handler();
    private boolean bitmapEnabled = false;
    private Bitmap outputBitmap;
    private Mat grayFrame;
    private final static Scalar BOX_COLOR = new Scalar(0, 255, 0, 255);
    private DetectionCallback detectionCallback;
    /**
     * Set once from the first usable frame and never reset, not even on stop.
     */
    private int minFaceSize = 0;
    private int maxFaceSize = 0;
    private float minFaceRatio = 0.38f;
    private float maxFaceRatio = 0.72f;
    Mat rotatedFrame;
    Mat rotatedFrameBackward;

    public FaceDetector(Context context) {
        this.context = context;
        loaderCallback = new LoaderCallback(context);
    }

    /**
     * On a successful direct load the callback runs at once on the calling thread; otherwise the
     * library loads asynchronously and calls loaderCallback later.
     */
    public void initOpenCV() {
        if (OpenCVLoader.initDebug()) {
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        } else {
            OpenCVLoader.initAsync("2.4.11", context, loaderCallback);
        }
    }

    public void setCameraFacing(CameraFacing cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setDetectionCallback(DetectionCallback detectionCallback) {
        this.detectionCallback = detectionCallback;
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame cvCameraViewFrame) {
        long time = System.currentTimeMillis();
        grayFrame = cvCameraViewFrame.gray();
        // Each pyrDown halves both sides: a 640x480 gray frame becomes 320x240 and then 160x120.
        while (grayFrame.width() > 180) {
            Imgproc.pyrDown(grayFrame, grayFrame);
        }
        if (rotatedFrame == null) {
            // Mat takes rows first, so this has the transposed shape, for example 160 rows by 120
            // columns for a 160x120 frame.
            rotatedFrame = new Mat(grayFrame.width(), grayFrame.height(), grayFrame.type());
        }
        if (rotatedFrameBackward == null) {
            rotatedFrameBackward = new Mat(grayFrame.width(), grayFrame.height(), grayFrame.type());
        }
        if (minFaceSize == 0) {
            int rows = grayFrame.rows();
            // Uses the rows before transposing. With 120 rows, minimum is round(45.6) = 46 and
            // maximum round(86.4) = 86. A result of 0 leaves both at 0 and retries next frame.
            if (Math.round(rows * minFaceRatio) > 0) {
                minFaceSize = Math.round(rows * minFaceRatio);
                maxFaceSize = Math.round(rows * maxFaceRatio);
            }
        }

        // Transposing then flipping around the vertical axis turns the back-camera frame 90
        // degrees clockwise. Flipping both axes instead reflects the front-camera frame across its
        // other diagonal.
        Mat transposed = grayFrame.t();
        if (Build.MODEL.equals("Nexus 6")) {
            if (cameraFacing == CameraFacing.FRONT) {
                Core.flip(transposed, grayFrame, -1);
                // On one device model, the front-camera frame is also turned 180 degrees.
                Imgproc.warpAffine(grayFrame, grayFrame, Imgproc.getRotationMatrix2D(new Point(grayFrame.width() / 2, grayFrame.height() / 2), 180,
                        1), new Size(rotatedFrame.width(), rotatedFrame.height()));
            } else {
                Core.flip(transposed, grayFrame, 1);
            }
        } else {
            if (cameraFacing == CameraFacing.FRONT) {
                Core.flip(transposed, grayFrame, -1);
            } else {
                Core.flip(transposed, grayFrame, 1);
            }
        }
        transposed.release();

        if (bitmapEnabled && outputBitmap == null) {
            // Sized once from the first frame, after downscaling and transposing.
            outputBitmap = Bitmap.createBitmap(grayFrame.width(), grayFrame.height(), Bitmap.Config.ARGB_8888);
        }

        Rect[] facesArray = null;
        boolean isFrontal;

        if (frontCascade != null) {
            MatOfRect frontalFaces = new MatOfRect();
            frontCascade.detectMultiScale(grayFrame, frontalFaces, 1.1, 2,
                    2, new Size(minFaceSize, minFaceSize), new Size(maxFaceSize, maxFaceSize));
            facesArray = frontalFaces.toArray();
            frontalFaces.release();
        }

        // No upright face: retry the LBP cascade on the frame turned by the forward search angle
        if (facesArray == null || facesArray.length == 0) {
            // The rotation is about the frame center and keeps the transposed size, so corners
            // turned outside are cut off.
            Imgproc.warpAffine(grayFrame, rotatedFrame, Imgproc.getRotationMatrix2D(new Point(grayFrame.width() / 2, grayFrame.height() / 2), rotationForward, 1), new Size(rotatedFrame.width(), rotatedFrame.height()));
            for (int i = 0; i < 2; i++) {
                if (facesArray == null || facesArray.length == 0) {
                    if (lbpCascade != null) {
                        MatOfRect rotatedFaces = new MatOfRect();
                        lbpCascade.detectMultiScale(rotatedFrame, rotatedFaces, 1.1, 2,
                                4, new Size(minFaceSize, minFaceSize), new Size(maxFaceSize, maxFaceSize));
                        facesArray = rotatedFaces.toArray();
                        rotatedFaces.release();
                    }
                }
            }
        } else {
            // An upright face resets both search angles to 0.
            rotationBackward = 0;
            rotationForward = 0;
        }

        // Still nothing: retry on the frame turned by the backward search angle
        if (facesArray == null || facesArray.length == 0) {
            Imgproc.warpAffine(grayFrame, rotatedFrameBackward, Imgproc.getRotationMatrix2D(new Point(grayFrame.width() / 2, grayFrame.height() / 2), rotationBackward, 1), new Size(rotatedFrameBackward.width(), rotatedFrameBackward.height()));
            for (int i = 0; i < 2; i++) {
                if (facesArray == null || facesArray.length == 0) {
                    if (lbpCascade != null) {
                        MatOfRect rotatedFaces = new MatOfRect();
                        lbpCascade.detectMultiScale(rotatedFrameBackward, rotatedFaces, 1.1, 2,
                                4, new Size(minFaceSize, minFaceSize), new Size(maxFaceSize, maxFaceSize));
                        facesArray = rotatedFaces.toArray();
                        rotatedFaces.release();
                    }
                }
            }
            // So isFrontal is true whenever faces turned up before the backward search, including
            // those found by the forward LBP search.
            isFrontal = false;
        } else {
            isFrontal = true;
        }

        if (facesArray == null || facesArray.length == 0) {
            if (rotationForward >= 90) rotationForward = 0;
            rotationForward += 4;
            // Example: after a miss at forward 88 and backward 272, they become 92 and 268; the
            // next miss wraps them to 4 and 356.
            if (rotationBackward <= 270) rotationBackward = 360;
            rotationBackward -= 4;
        } else if (isFrontal) {
            // The angle that found faces is copied to the other one, so both searches start there
            // on the next frame.
            rotationBackward = rotationForward;
        } else {
            rotationForward = rotationBackward;
        }
        detectionCallback.onRotationChanged(rotationForward);
        if (facesArray != null && facesArray.length > 0) {
            // The rectangles are in the downscaled frame, rotated by the search angle when LBP
            // found them, so the frame size is passed for scaling.
            detectionCallback.onFacesDetected(facesArray, grayFrame.width(), grayFrame.height());
        } else {
            detectionCallback.onNoFaces();
        }

        if (bitmapEnabled) {
            // Turns the frame by the angle of the search that found faces, in place, before
            // copying it to the bitmap.
            if (isFrontal)
                Imgproc.warpAffine(grayFrame, grayFrame, Imgproc.getRotationMatrix2D(new Point(grayFrame.width() / 2, grayFrame.height() / 2), rotationForward, 1), new Size(grayFrame.width(), grayFrame.height()));
            else
                Imgproc.warpAffine(grayFrame, grayFrame, Imgproc.getRotationMatrix2D(new Point(grayFrame.width() / 2, grayFrame.height() / 2), rotationBackward, 1), new Size(grayFrame.width(), grayFrame.height()));
            Utils.matToBitmap(grayFrame, outputBitmap);

            // Uses the time since the frame arrived: 25 ms gives 40 fps, and 0 ms gives Infinity
            // in float division.
            float fps = 1000.0f / (System.currentTimeMillis() - time);
            detectionCallback.onBitmapReady(outputBitmap, fps);
        }
        // The returned Mat is not used by CameraPreviewRenderer.deliverFrame.
        return null;

    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        grayFrame = new Mat();
    }

    @Override
    public void onCameraViewStopped() {
        if (grayFrame != null) grayFrame.release();
        if (rotatedFrameBackward != null) rotatedFrameBackward.release();
        if (rotatedFrame != null) rotatedFrame.release();
        // Nulling these makes the next frame allocate fresh rotated Mats.
        rotatedFrameBackward = rotatedFrame = grayFrame = null;
    }

    public class LoaderCallback extends BaseLoaderCallback {
        private Context context;

        public LoaderCallback(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * CascadeClassifier loads from a path, so the raw resource is copied into a file in the
         * app-private cascade folder. Returns null on an IOException or when the loaded classifier
         * is empty.
         */
        private CascadeClassifier loadCascade(int resourceId, String name) {
            CascadeClassifier cascade = null;
            try {
                InputStream is = context.getResources().openRawResource(resourceId);
                File dir = context.getDir("cascade", Context.MODE_PRIVATE);
                File file = new File(dir, name);
                FileOutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int byteRead;
                while ((byteRead = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteRead);
                }
                is.close();
                outputStream.close();
                CascadeClassifier newCascade = new CascadeClassifier(file.getAbsolutePath());
                if (!newCascade.empty()) {
                    cascade = newCascade;
                }
                dir.delete();
            } catch (IOException e) {
                return cascade;
            }
            return cascade;
        }

        @Override
        public void onManagerConnected(int status) {
            // Only a successful status loads the cascades; any other status goes to
            // BaseLoaderCallback.
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    // Copy the resource into a file so OpenCV can load it

                    frontCascade = loadCascade(R.raw.haarcascade_frontalface_alt, "haarcascade_frontalface_alt.xml");

                    lbpCascade = loadCascade(R.raw.lbpcascade_frontalface, "lbpcascade_frontalface.xml");
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    }

    public static enum CameraFacing {
        FRONT, BACK
    }

}
