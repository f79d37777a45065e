/*
 * Maps slider progress values to shader factors.
 */
package mobi.alriro.lib.filter.gpu.util;

public class FilterValueConverter {

    /**
     * Example: 0 gives 1.0, 7 gives 0.0.
     */
    public static float toSharpnessFactor(float sharpness) {
        return 1.0f - sharpness / 7.0f;
    }

    /**
     * Example: -100 gives 0, 0 gives 1, 53 gives 2.
     */
    public static float saturationFromProgress(float progress) {
        if (progress <= 0) {
            return (progress + 100.0f) / 100.0f;
        } else {
            return progress / 53.0f + 1.0f;
        }
    }

    /**
     * Example: -50 gives 0.9, 0 gives 0.95, 100 gives 1.49.
     */
    public static float contrastFromProgress(float progress) {
        if (progress <= 0) {
            return (float) ((progress + 50.0f) / 1000.0f + 0.9);
        } else {
            return (float) (progress * 0.49 / 100.0 + 1);
        }
    }

}
