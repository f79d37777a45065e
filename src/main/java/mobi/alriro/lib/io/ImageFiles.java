/*
 * Reads, writes and deletes image files, mostly by name inside a hidden folder on external storage
 * that is created on first use. Writes lock on the bitmap while compressing. On failure they print
 * the stack trace and close the stream, and saveBitmap then returns null.
 */
package mobi.alriro.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageFiles {

	public static Bitmap loadBitmap(String name) {
		String path = getCacheDirectory() + "/" + name;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// inScaled false decodes at the file's own pixel size with no density scaling; a missing
		// or undecodable file gives null.
		opt.inScaled = false;
		return BitmapFactory.decodeFile(path, opt);
	}
	
	
	public static String getCacheDirectory() {		
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
		if (!file.exists()) {
			// mkdir creates only the last folder, and its result is ignored.
			file.mkdir();		
		}
		return file.getAbsolutePath();
	}
	


	public static String saveBitmap(String name, Bitmap bitmap){
		FileOutputStream out = null;
		try {
			synchronized (bitmap) {
				String path = getCacheDirectory() + "/" + name;
				out = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				return path;
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeAfterFailure(out);
		}
		return null;
	}

	/** Closes a stream left open by a failed write, if one was opened. */
	private static void closeAfterFailure(FileOutputStream out) {
		try {
			if (out != null) out.close();
		} catch (Exception e) {
		}
	}

    public static void deleteFile(String name){
        File file = new File(getCacheDirectory() + "/" + name);
        if(file.exists()){
            file.delete();
        }
    }






	public static void savePngWithoutPrefix(String name, Bitmap bitmap){
		// A name shorter than six characters throws here, outside the try, so the exception
		// reaches the caller.
		String path = name.substring(6 ,name.length());   //移除存储前缀

		FileOutputStream out = null;
		try {
			synchronized (bitmap) {

				out = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.flush();
				out.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
			closeAfterFailure(out);
		}
	}

    public static void savePngTo(String path, Bitmap bitmap){
        FileOutputStream out = null;
        try {
            synchronized (bitmap) {
                out = new FileOutputStream(path);
                // PNG is lossless, so the quality argument does not change the pixels.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeAfterFailure(out);
        }
    }

}
