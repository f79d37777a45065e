/*
 * Runs a single-pass vignette with a caller-supplied fragment shader, sending center, start, end
 * and an invert flag as uniforms. Constructor values are held until onInit, which fetches the
 * uniform locations and then sends them.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

public class VignetteFilter extends ImageFilter {
    private PointF center;
    private float start;
    private float end;

    private int centerLocation;
    private int startLocation;
    private int endLocation;
    private int invertLocation;

    private Boolean invert = false;

    public VignetteFilter(String fragmentShader, PointF vignetteCenter, float vignetteStart, float vignetteEnd) {
        super(fragmentShader);
        center = vignetteCenter;
        start=vignetteStart;
        end=vignetteEnd;
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        startLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
        invertLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteInvert");

        setVignetteCenter(center);
        setVignetteStart(start);
        setVignetteEnd(end);
        // Always sends false here, whatever setInvert stored before initialization.
        setInvert(false);
    }

    /**
     * Each setter keeps the value in its field and writes it to the location fetched in onInit.
     */
    public void setVignetteStart(float vignetteStart) {
        start = vignetteStart;
        setFloat(startLocation, start);
    }

    public void setVignetteCenter(PointF vignetteCenter) {
        center = vignetteCenter;
        setPoint(centerLocation, center);
    }

    /**
     * The shader receives invert as a float, 1.0 for true and 0.0 for false; a null Boolean throws
     * when unboxed.
     */
    public void setInvert(Boolean invert) {
        this.invert=invert;
        setFloat(invertLocation,this.invert?1.0f:0.0f);
    }

    public void setVignetteEnd(float vignetteEnd) {
        end = vignetteEnd;
        setFloat(endLocation, end);
    }

}
