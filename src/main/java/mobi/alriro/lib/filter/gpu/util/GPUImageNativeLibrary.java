/*
 * Loads the native library on class initialization; YUVtoRBGA fills out from the yuv bytes in
 * native code.
 */
package mobi.alriro.lib.filter.gpu.util;

public class GPUImageNativeLibrary {

    static {
        try {
            System.loadLibrary("gpuimage-library");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

}
