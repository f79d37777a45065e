/*
 * Applies a two-pass blur whose passes both use the same vertex and fragment shader text, read
 * from raw resources and shaped by a vignette center, start and end. The constructor only stores
 * these values; onInit looks up their uniform locations in the linked program and sends them, and
 * the setters later update both the field and the uniform. The intensity is returned as both the
 * horizontal and the vertical texel offset ratio. The static shader reader is also used by the
 * zoom blur filter.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import fortune.camera.makemeselfiecamera.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mobi.alriro.lib.filter.gpu.core.TwoPassTextureSamplingFilter;

public class VignetteBlurFilter extends TwoPassTextureSamplingFilter {
    private PointF center;
    private float start;
    private float end;
    private int vignetteCenterLocation;
    private int vignetteStartLocation;
    private int vignetteEndLocation;

    private float intensity = 1.0f;

    public VignetteBlurFilter(Context context, PointF vignetteCenter, float vignetteStart,
                              float vignetteEnd,float intensity) {
        // Both passes get identical shader pairs, and each of the four calls opens and reads its
        // resource again.
        super(readShaderFromRaw(context, R.raw.vertex_shader_vignette_blur),
            readShaderFromRaw(context, R.raw.fragment_shader_vignette_blur),
                readShaderFromRaw(context, R.raw.vertex_shader_vignette_blur),
                readShaderFromRaw(context, R.raw.fragment_shader_vignette_blur));
        center = vignetteCenter;
        start = vignetteStart;
        end = vignetteEnd;
        this.intensity = intensity;
    }

    /**
     * Joins the resource line by line, adding '\n' after every line including the last, and
     * returns null if reading fails; closing the BufferedReader also closes the wrapped reader and
     * stream, and a failed close is ignored.
     */
    public static String readShaderFromRaw(Context ctx,int resId){

        InputStream inputStream = ctx.getResources().openRawResource(resId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while((line=br.readLine()) != null){
                sb.append(line);
                sb.append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations can only be queried once the program is linked, so the values stored by the
        // constructor are sent right after.
        vignetteCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        vignetteStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        vignetteEndLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
        setVignetteCenter(center);
        setVignetteStart(start);
        setVignetteEnd(end);
    }

    public void setVignetteStart(float start) {
        this.start = start;
        setFloat(vignetteStartLocation, this.start);
    }

    public void setVignetteCenter(PointF vignetteCenter) {
        this.center = vignetteCenter;
        setPoint(vignetteCenterLocation, this.center);
    }

    public void setVignetteEnd(float end) {
        this.end = end;
        setFloat(vignetteEndLocation, this.end);
    }

    @Override
    public float getVerticalTexelOffsetRatio() {
        return intensity;
    }

    @Override
    public float getHorizontalTexelOffsetRatio() {
        return intensity;
    }

}
