/*
 * Sends a bitmap through ShareSender with no target package and an empty tag.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class GenericShare {
    public static void shareGeneric(Activity activity, Bitmap image){
		ShareSender.send(activity,null,"share","",image);
    }
}
