package mobi.alriro.lib.resource.manager;

import mobi.alriro.lib.resource.BitmapSource;

/**
 * A list of bitmap sources read by position.
 */
public interface ItemProvider {
    int getCount();

    BitmapSource getItem(int position);
}
