package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;

import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.sysbackground.colors.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;

/**
 * The colour panel of the text editor: the colour picked in the gallery becomes the text's.
 */
public class EditColorView extends ColorGalleryView {
    private TextFixedView textFixedView;

    public EditColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateLayout(40, 40, 4, true);
    }

    public void setColorListener(TextFixedView textFixedView) {
        this.textFixedView = textFixedView;
        setListener(textFixedView);
    }

    /** Points the gallery at the colour of the text being edited. */
    public void syncData() {
        int color = textFixedView.getTextDrawer().getPaint().getColor();
        for (int i = 0; i < ColorPalette.count; i++) {
            if (ColorPalette.getColor(i) == color) {
                setPointTo(i);
            }
        }
    }
}
