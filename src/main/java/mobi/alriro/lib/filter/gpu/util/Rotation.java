/*
 * Four orientations, from no rotation through 270 in quarter steps.
 */
package mobi.alriro.lib.filter.gpu.util;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270,
}
