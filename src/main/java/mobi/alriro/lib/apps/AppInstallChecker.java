/*
 * Checks whether an app is installed by asking the PackageManager for its info with no flags; a
 * null name or a NameNotFoundException gives false. appIntentTag is a mutable shared string.
 */
package mobi.alriro.lib.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInstallChecker {

	public  static Boolean isPackageInstalled(Context context,String pack){
 		if (pack == null) {
 			return false;
 		}
 		PackageInfo packageInfo = null;
 		try {
 			PackageManager pm = context.getPackageManager();
 			packageInfo = pm.getPackageInfo(pack, 0);
 		} catch (PackageManager.NameNotFoundException e) {
 		}
 		if (packageInfo == null) {
 			return false;
 		} else {
 			return true;
 		}
 		
 	}
	public static String appIntentTag = "AppIntent";
}
