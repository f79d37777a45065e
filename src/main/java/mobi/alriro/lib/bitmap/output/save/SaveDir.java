package mobi.alriro.lib.bitmap.output.save;

/**
 * APPDIR is the folder named like R.string.app_name at the root of external storage.
 */
public enum SaveDir {
    APPDIR
}
