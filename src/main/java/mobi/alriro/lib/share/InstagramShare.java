/*
 * Shares a bitmap to Instagram through ShareSender with the Instagram package, the "shareig"
 * action and the app's tag. When the bitmap is null or recycled, it shows a long toast instead.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.share2.SharePackages;

public class InstagramShare {
	public static void shareToInstagram(Activity activity, Bitmap image,
			boolean directToInstagram) {
		if (image != null && !image.isRecycled()) {// 图片可用时才允许分享

			if (directToInstagram) {
				ShareSender.send(activity, SharePackages.instagramPackage, "shareig",
						ShareTag.getTag(activity), image);
			} else {
				sendToInstagram(activity, image);
			}

		} else {
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.warning_no_image),
					Toast.LENGTH_LONG).show();
		}
	}

	private static void sendToInstagram(Activity activity, Bitmap image) {
		ShareSender.send(activity, SharePackages.instagramPackage, "shareig",
				ShareTag.getTag(activity), image);
	}
}
