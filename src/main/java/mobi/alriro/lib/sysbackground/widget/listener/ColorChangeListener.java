/*
 * Reports a colour change together with the gallery view that made it.
 */
package mobi.alriro.lib.sysbackground.widget.listener;

import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;

public interface ColorChangeListener {
    void onColorChanged(int color, ColorGalleryView source);
}
