/*
 * Maps an app package name to a human-readable display name by exact string comparison, returning
 * a fixed default for any package it does not list.
 */
package mobi.alriro.lib.instatextview.textview;

public class AppNames {
    /**
     * The comparison calls equals on packageName, so a null argument throws NullPointerException
     * instead of reaching the default.
     */
    public static String displayNameFor(String packageName) {
        if (packageName.equals("mobi.alriro.collagequick")) {
            return "Quick Grid";
        } else if (packageName.equals("club.magicphoto.squarequicknew")) {
            return "Square Quick";
        } else if (packageName.equals("fortune.camera.makemeselfiecamera")) {
            return "Make Me";
        } else if (packageName.equals("mobi.alriro.fotocollage")) {
            return "Photo Collage";
        } else if (packageName.equals("club.magicphoto.quicksquare")) {
            return "Insta Square";
        } else if (packageName.equals("mobi.alriro.collagemaker")) {
            return "Collage Maker";
        }

        return "brightloomstudio";
    }
}
