package mobi.alriro.lib.filter.gpu.effect;

import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Draws the picture as it is.
 */
public class NoFilter extends BaseFilter {
}
