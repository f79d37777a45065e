package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.lib.filter.gpu.FilterLoader;

/**
 * A tone curve applied from vignetteEnd outwards, or towards the centre when inverted. The curve
 * is read from the stream once its type is set; "dat" is 768 bytes of red, green and blue levels.
 */
public class VignetteCurveFilter extends VignetteToneCurveMapFilter {
    private InputStream curveStream;

    public VignetteCurveFilter(PointF center, float start, float end) {
        super(center, start, end);
    }

    public void setCurveStream(InputStream curveStream) {
        this.curveStream = curveStream;
    }

    public void setCurveType(String type) {
        if (curveStream == null || !"dat".equals(type)) {
            return;
        }
        try {
            setBitmap(FilterLoader.readDatCurve(curveStream));
            curveStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setInverse(boolean inverse) {
        setUniform("vignetteInvert", inverse ? 1.0f : 0.0f);
    }
}
