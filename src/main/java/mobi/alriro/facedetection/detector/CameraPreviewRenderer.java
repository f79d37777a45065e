/*
 * Feeds camera preview frames to a CvCameraViewListener2 on a worker thread. The preview callback
 * copies each NV21 frame into one of two YUV Mats under this object's monitor, sets frameReady and
 * notifies. The worker waits on the same monitor, flips bufferIndex and hands the just-written
 * buffer to the listener as a CvCameraViewFrame, while the camera writes into the other buffer.
 * setCamera must come before the surface changes, because buffer allocation reads the camera's
 * preview size and fills the array it creates. The listener is told of start and stop as buffers
 * are allocated and released.
 */
package mobi.alriro.facedetection.detector;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import mobi.alriro.lib.filter.gpu.render.GpuRenderer;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

public class CameraPreviewRenderer extends GpuRenderer {
    /**
     * True only after allocateBuffers succeeds, so reallocateBuffers releases only buffers that
     * exist.
     */
    private boolean allocated = false;
    protected FrameWrapper[] frameBuffers;
    private Mat[] yuvBuffers;
    private DetectionThread workerThread;
    private CameraBridgeViewBase.CvCameraViewListener2 frameListener;
    /**
     * Set by start and cleared by stopDetection. pause leaves it set, so the next allocation
     * starts the worker again.
     */
    private boolean startRequested;
    private boolean frameReady = false;
    protected Camera camera;
    /**
     * The buffer the next preview frame goes into. Example: a frame written to 0 makes the worker
     * flip this to 1 and deliver buffer 1-1 = 0, and the next frame goes into 1.
     */
    private int bufferIndex = 0;

    public CameraPreviewRenderer(BaseFilter baseFilter) {
        super(baseFilter);
    }

    /**
     * Creates the worker only when none exists, with no stop requested.
     */
    private void startWorker() {
        if (workerThread == null) {
            workerThread = new DetectionThread();
            workerThread.setStopRequested(false);
            workerThread.setPriority(Thread.MAX_PRIORITY);
            workerThread.start();
        }
    }

    private void stopWorker() {
        try {
            // The stop is asked under the lock before the wake-up, or a worker that wakes first
            // goes back to waiting and the join never returns.
            synchronized (this) {
                if (workerThread != null) {
                    workerThread.setStopRequested(true);
                }
                notify();
            }
            if (workerThread != null) {
                workerThread.join();
            }
            workerThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            workerThread = null;
        }
    }

    private void allocateBuffers() {
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int height = size.height;
            int width = size.width;
            // NV21 holds a full-size Y plane plus interleaved chroma at half height, so a 640x480
            // preview needs 720 rows of 640 bytes, which is 460800 bytes.
            yuvBuffers[0] = new Mat(height + height / 2, width, CvType.CV_8UC1);
            yuvBuffers[1] = new Mat(height + height / 2, width, CvType.CV_8UC1);
            frameBuffers = new FrameWrapper[2];
            frameBuffers[0] = new FrameWrapper(yuvBuffers[0], width, height);
            frameBuffers[1] = new FrameWrapper(yuvBuffers[1], width, height);
            // Cleared so the worker waits for a frame written into the new buffers.
            frameReady = false;
            // Any exception here, such as from a missing camera or listener, is printed and leaves
            // allocated false.
            frameListener.onCameraViewStarted(width, height);
            if (startRequested) startWorker();
            allocated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseBuffers() {
        if (yuvBuffers != null && yuvBuffers[0] != null && yuvBuffers[1] != null) {
            yuvBuffers[0].release();
            yuvBuffers[1].release();
        }
        // A frame's release frees only the RGBA copy. The YUV data belongs to yuvBuffers, which are
        // released above.
        if (frameBuffers != null && frameBuffers[0] != null && frameBuffers[1] != null) {
            frameBuffers[0].release();
            frameBuffers[1].release();
        }
    }

    public void start() {
        startRequested = true;
        startWorker();
    }

    /**
     * Asking for NV21 matches the Mat layout and the COLOR_YUV2RGBA_NV21 conversion in
     * FrameWrapper.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        yuvBuffers = new Mat[2];
        Camera.Parameters params = camera.getParameters();
        params.setPreviewFormat(ImageFormat.NV21);
        // setRecordingHint exists from API 14; one device model is left out.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(!android.os.Build.MODEL.equals("GT-I9100")){
                params.setRecordingHint(true);
            }
        }
        camera.setParameters(params);
        // Frames reach the detector from now on, not only once the GL thread has set up the
        // preview texture.
        camera.setPreviewCallback(this);
    }

    protected void deliverFrame(CameraBridgeViewBase.CvCameraViewFrame frame) {
        if (frameListener != null) {
            frameListener.onCameraFrame(frame);
        }
    }

    public void setFrameListener(CameraBridgeViewBase.CvCameraViewListener2 listener) {
        this.frameListener = listener;
    }

    public void stopDetection() {
        startRequested = false;
        stopWorker();
    }

    /**
     * Also called from onSurfaceChanged while holding the monitor.
     */
    public void reallocateBuffers() {
        if (allocated) releaseBuffers();
        allocateBuffers();
    }

    /**
     * Holding the monitor keeps onPreviewFrame from writing into Mats while they are released; the
     * listener then frees its own Mats.
     */
    public void stopFrames() {
        synchronized (this) {
            releaseBuffers();
            frameListener.onCameraViewStopped();
            allocated = false;
        }
    }

    /**
     * Stops the worker but keeps startRequested, so buffers allocated later start it again.
     */
    public void pause() {
        stopWorker();
        frameReady = false;
    }

    // Passes preview frames to the listener off the preview thread, alternating between two buffers
    private class DetectionThread extends Thread {
        // true once the thread has been asked to stop
        private boolean stopRequested = true;

        public void setStopRequested(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }


        public boolean isStopRequested() {
            return stopRequested;
        }

        @Override
        public void run() {
            // Waits until a frame is ready or a stop is asked; the loop ends after the pass that
            // sees the stop.
            do {
                synchronized (CameraPreviewRenderer.this) {
                    while (!frameReady && !isStopRequested()) {
                        try {
                            CameraPreviewRenderer.this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The flip happens under the lock, so the next preview frame already goes into
                    // the other buffer.
                    if (frameReady) {
                        bufferIndex = 1 - bufferIndex;
                    }
                }
                // Delivery happens outside the lock, so a slow listener does not block the preview
                // callback from filling the other buffer.
                if ((!isStopRequested()) && frameReady) {
                    frameReady = false;
                    if (yuvBuffers != null && yuvBuffers.length > bufferIndex && yuvBuffers[1 - bufferIndex] != null && !yuvBuffers[1 - bufferIndex].empty()) {
                        deliverFrame(frameBuffers[1 - bufferIndex]);
                    }
                }
            } while (!isStopRequested());
        }
    }

    /**
     * Presents one YUV Mat as a camera frame without copying it.
     */
    private class FrameWrapper implements CameraBridgeViewBase.CvCameraViewFrame {
        private int width;
        private int height;
        private Mat rgbaMat = new Mat();
        private Mat yuvMat;

        public FrameWrapper(Mat yuv, int width, int height) {
            this.width = width;
            this.height = height;
            this.yuvMat = yuv;
        }

        public void release() {
            rgbaMat.release();
        }

        @Override
        public Mat gray() {
            // The first height rows are the Y plane, which serves as the gray image; submat shares
            // data with yuvMat.
            return yuvMat.submat(0, height, 0, width);
        }

        @Override
        public Mat rgba() {
            // Converts on every call into the one reused rgbaMat, so each call overwrites the
            // previous result.
            Imgproc.cvtColor(yuvMat, rgbaMat, Imgproc.COLOR_YUV2RGBA_NV21, 4);
            return rgbaMat;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        super.onPreviewFrame(data, camera);
        synchronized (this) {
            if (data != null && data.length > 0 && yuvBuffers != null && yuvBuffers.length > bufferIndex && yuvBuffers[bufferIndex] != null) {
                // put copies the frame bytes into the Mat row by row from the first element.
                yuvBuffers[bufferIndex].put(0, 0, data);
            }
            // Notifying before setting the flag does no harm, because the woken worker re-checks
            // only after this block gives up the monitor.
            notify();
            frameReady = true;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.onSurfaceChanged(gl10, width, height);
        // Buffers are rebuilt at the camera's preview size whenever the surface size changes. The
        // old ones are released under the lock onPreviewFrame writes with, as in stopFrames.
        synchronized (this) {
            reallocateBuffers();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        super.onSurfaceCreated(gl10, config);
    }
}
