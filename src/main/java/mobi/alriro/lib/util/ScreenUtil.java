/*
 * Reads the given context's display metrics for screen sizes and dp-to-pixel conversion, and asks
 * system resources and properties about the navigation bar. Each alias delegates to one
 * implementation, so a change there reaches all of them.
 */
package mobi.alriro.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * Screen sizes in pixels and dp conversions. Several members are the same measure under the names
 * the screens call it by.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates: 1080 px at density 3 gives 360, and 1081 px still gives 360.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int screenWidthDp(Context context) {
        return getScreenWidthDp(context);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds non-negative values to the nearest integer: 3 dp at
        // density 1.5 is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * The system's config_showNavigationBar, overridden by qemu.hw.mainkeys when that is "1" (no
     * bar) or "0" (bar).
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of 0 means the system has no such resource, which leaves false.
        boolean hasNavigationBar = id > 0 && rs.getBoolean(id);
        try {
            // SystemProperties is reached through reflection; any failure is printed and the
            // resource's answer stands.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // The method is static, so the receiver passed to invoke is ignored; any value other
            // than "1" or "0" leaves the resource's answer.
            String navBarOverride = (String) get.invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * The system's navigation_bar_height, or defaultDp converted to pixels when the system has no
     * such dimension.
     */
    public static int getNavigationBarHeight(Context context, int defaultDp) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        // The fallback rounds the same way as dip2px.
        return id > 0 ? rs.getDimensionPixelSize(id) : dip2px(context, defaultDp);
    }
}
