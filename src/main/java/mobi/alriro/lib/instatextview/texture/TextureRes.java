package mobi.alriro.lib.instatextview.texture;

import mobi.alriro.lib.resource.LoadableBitmapSource;

/**
 * A texture picture of a texture gallery.
 */
public class TextureRes extends LoadableBitmapSource {
}
