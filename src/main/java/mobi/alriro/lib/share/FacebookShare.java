/*
 * Shares a bitmap to Facebook or Messenger by passing ShareSender the matching package, an action
 * string and the app's share tag.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;

import mobi.alriro.lib.share2.SharePackages;

public class FacebookShare {
	public static void shareToFacebook(Activity activity, Bitmap image) {
		String tag = ShareTag.getTag(activity);

		ShareSender.send(activity, SharePackages.facebookPackage,
				"sharefb", tag, image);

	}

	public static void shareToMessenger(Activity activity, Bitmap image) {
		String tag = ShareTag.getTag(activity);

		ShareSender.send(activity, SharePackages.messengerPackage,
				"sahrefb", tag, image);
	}

}
