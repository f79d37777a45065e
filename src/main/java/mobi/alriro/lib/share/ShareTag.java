/*
 * Builds the caption tag added to shares. The text is cached in static fields and loaded from
 * resources on first use. Only the package checked in getTag gets a non-empty tag, made from the
 * localized text plus a fixed suffix.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.content.Context;

import fortune.camera.makemeselfiecamera.R;

/**
 * 获取分享的Tag
 */
public class ShareTag {
	public static String tagText;
	public static String tagSuffix;

	public static String getTag(Activity activity) {
		String packageName = activity.getPackageName();

		String tag;

		// tagSuffix serves as the loaded flag, since tagText is set in the same call.
		if (tagSuffix == null) {
			initTags(activity);
		}

		if (packageName.equals("mobi.alriro.collagequick")) {
			tag = tagText + "@quick_grid";
		} else {
			// Every other package gets an empty string.
			tag = "";
		}
		return tag;
	}

	public static void initTags(Context context) {
		tagSuffix = "@square_quick";
		tagText= "(" + context.getResources().getString(R.string.tag_made_with)+ "#quickgrid )";
	}
}
