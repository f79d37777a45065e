/*
 * Zoom blur built on a transform filter: the inline vertex shader multiplies each position by
 * transformMatrix and passes the texture coordinate through, while the fragment shader text comes
 * from a raw resource. Uniform locations are fetched in onInit, and the stored size and center, by
 * default 4.0 and the middle point (0.5, 0.5), are sent later in onInitialized.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.filter.gpu.core.TransformFilter;

public class ZoomBlurFilter extends TransformFilter {
    private int blurCenterLocation;
    private int blurSizeLocation;

    private PointF blurCenter = new PointF(0.5f, 0.5f);
    private float blurSize = 4.0f;

    public ZoomBlurFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                VignetteBlurFilter.readShaderFromRaw(context, R.raw.fragment_shader_zoom_blur));
    }

    @Override
    public void onInit() {
        super.onInit();
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
        blurCenterLocation = GLES20.glGetUniformLocation(getProgram(), "blurCenter");
    }

    public void setBlurSize(float size){
        blurSize = size;
        setFloat(blurSizeLocation,blurSize);
    }

    public void setBlurCenter(PointF blurCenter) {
        this.blurCenter = blurCenter;
        // Sends x and y as a two-float vector; a null point throws here.
        setFloatVec2(blurCenterLocation, new float[]{this.blurCenter.x, this.blurCenter.y});
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBlurSize(blurSize);
        setBlurCenter(blurCenter);
    }
}
