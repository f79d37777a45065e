package fortune.camera.makemeselfiecamera.activity;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** Photos for the editor tests. */
class EditorPhotos {

    /** A PNG photo of the given size: its top half red, its bottom half blue. */
    static File photo(int width, int height) throws Exception {
        return write("photo.png", width, height, 0xFFFF0000, 0xFF0000FF);
    }

    /** A PNG under external storage: its top half one colour, its bottom half another. */
    static File write(String name, int width, int height, int top, int bottom) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, y < height / 2 ? top : bottom);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
