/*
 * A fixed table of twenty opaque ARGB colours read by index, valid from 0 to count minus 1.
 */
package mobi.alriro.lib.sysbackground.colors;

/**
 * The colours a colour gallery offers, white first.
 */
public class ColorPalette {
    private static final int[] COLORS = {
            0xffffffff, 0xff000000, 0xff9e9e9e, 0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff673ab7,
            0xff3f51b5, 0xff2196f3, 0xff03a9f4, 0xff00bcd4, 0xff009688, 0xff4caf50, 0xff8bc34a,
            0xffcddc39, 0xffffeb3b, 0xffffc107, 0xffff9800, 0xffff5722, 0xff795548};

    public static int count = COLORS.length;

    public static int getColor(int index) {
        // Any index below 0 or from count up throws ArrayIndexOutOfBoundsException.
        return COLORS[index];
    }
}
