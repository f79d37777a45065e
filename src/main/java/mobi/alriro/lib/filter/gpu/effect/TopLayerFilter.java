package mobi.alriro.lib.filter.gpu.effect;

import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * A filter that the camera editor keeps at the end of its chain.
 */
public class TopLayerFilter extends BaseFilter {
}
