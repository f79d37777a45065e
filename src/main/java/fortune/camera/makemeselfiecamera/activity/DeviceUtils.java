/*
 * Static helpers that size work to the device: a width test for small screens and a bitmap side
 * limit derived from the app's memory class.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.app.ActivityManager;
import android.content.Context;

import fortune.camera.makemeselfiecamera.application.BananaApp;
import mobi.alriro.lib.util.ScreenUtil;

/**
 * Device Utils
 */

public class DeviceUtils {

	/**
	 * 判断屏幕大小
	 */
	public static boolean isSmallScreen() {
		return (ScreenUtil.getScreenWidth(BananaApp.appContext) <= 480);
	}

	/**
	 * 获取最大的bitmap边长
	 */
	public static int getMaxBitmapSide() {
		ActivityManager am = (ActivityManager) BananaApp.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		// For example, memoryClass 64 gives sqrt(64*0.05/4*1e6) = sqrt(800000) ≈ 894, while 512
		// gives about 2530, which the next line caps at 1900.
		double maxSide = Math.sqrt(memoryClass * 0.05f / 4 * 1000000f);
		return (int) (maxSide > 1900 ? 1900 : maxSide);
	}
}
