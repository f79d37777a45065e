// Stand-in for OpenCV's Android Utils (org.opencv.android; no registry serves it for the JVM): copies
// an 8-bit gray, RGB or RGBA Mat into an ARGB bitmap of the same size.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int w = mat.cols();
        int h = mat.rows();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)
                || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            throw new IllegalArgumentException("Mat " + mat + " does not fit a " + bitmap.getWidth() + "x" + bitmap.getHeight() + " bitmap");
        }
        byte[] data = new byte[w * h * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0, p = 0; i < pixels.length; i++, p += channels) {
            int r = data[p] & 0xff;
            if (channels == 1) {
                pixels[i] = Color.rgb(r, r, r);
            } else {
                int alpha = channels == 4 ? data[p + 3] & 0xff : 0xff;
                pixels[i] = Color.argb(alpha, r, data[p + 1] & 0xff, data[p + 2] & 0xff);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
