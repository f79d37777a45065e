/*
 * Android package names kept as public non-final static strings, so any code can read or reassign
 * them at run time.
 */
package mobi.alriro.lib.share2;

public class SharePackages {

    public static String selfiePackage = "fortune.camera.makemeselfiecamera";
    public static String facebookPackage = "com.facebook.katana";
    public static String playStorePackage = "com.android.vending";
    public static String instagramPackage = "com.instagram.android";
    public static String messengerPackage = "com.facebook.orca";
    public static String whatsappPackage = "com.whatsapp";
}
