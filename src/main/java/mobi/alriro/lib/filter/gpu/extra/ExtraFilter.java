package mobi.alriro.lib.filter.gpu.extra;

import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * A filter that the camera preview keeps at the end of its chain.
 */
public class ExtraFilter extends BaseFilter {
}
