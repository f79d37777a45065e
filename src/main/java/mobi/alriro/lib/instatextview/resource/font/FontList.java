package mobi.alriro.lib.instatextview.resource.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The fonts a text can take: the application's own font asset, then the system's families.
 */
public class FontList {
    private static final String[] FONTS = {"font/Regular.ttf", "sans-serif", "serif", "monospace"};

    public int getCount() {
        return FONTS.length;
    }

    public Font getItem(int index) {
        return new Font(FONTS[index]);
    }

    public static class Font {
        private String name;

        Font(String name) {
            this.name = name;
        }

        /** An asset font (a path ending in .ttf) or a system family. */
        public Typeface getTypeface(Context context) {
            if (name.endsWith(".ttf")) {
                return Typeface.createFromAsset(context.getAssets(), name);
            }
            return Typeface.create(name, Typeface.NORMAL);
        }
    }
}
