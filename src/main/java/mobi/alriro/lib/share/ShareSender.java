package mobi.alriro.lib.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;

import java.io.File;

import mobi.alriro.lib.apps.AppInstallChecker;
import mobi.alriro.lib.io.ImageFiles;

/**
 * Hands a picture to another app: the bitmap is written to the cache folder and sent as a content
 * Uri of the app's FileProvider with ACTION_SEND. A null package, or one that is not installed,
 * lets the user choose the app.
 */
public class ShareSender {

    /**
     * @param label the share's analytics name; nothing records it here
     * @param tag   text sent along with the picture when not empty
     */
    public static void send(Activity activity, String packageName, String label, String tag, Bitmap image) {
        String path = image == null ? null : ImageFiles.saveBitmap("share.jpg", image);
        if (path == null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image),
                    Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (tag != null && tag.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, tag);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (AppInstallChecker.isPackageInstalled(activity, packageName)) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.button_share)));
        }
    }
}
