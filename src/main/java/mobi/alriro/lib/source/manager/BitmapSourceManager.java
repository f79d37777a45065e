package mobi.alriro.lib.source.manager;

import mobi.alriro.lib.resource.BitmapSource;

/**
 * A list of bitmap sources read by position through getRes.
 */
public interface BitmapSourceManager {
    int getCount();

    BitmapSource getRes(int position);
}
