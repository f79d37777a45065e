package mobi.alriro.lib.filter.gpu.filters;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.util.Rotation;

/**
 * A filter fed a second picture (a lookup table, curve map, texture or light), which its fragment
 * shader reads as inputImageTexture2 at textureCoordinate2.
 */
public class GpuBitmapFilter extends BaseFilter {
    private final GPUImageTwoInputFilter input;

    /** Runs the given GPUImage two-input filter. */
    public GpuBitmapFilter(GPUImageTwoInputFilter input) {
        super(input);
        this.input = input;
    }

    /** Runs its own fragment shader, with the uniforms set through setUniform. */
    public GpuBitmapFilter(String fragmentShader) {
        this(new Input(fragmentShader));
        ((Input) input).owner = this;
    }

    public void setBitmap(Bitmap bitmap) {
        input.setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return input.getBitmap();
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        input.setRotation(jp.co.cyberagent.android.gpuimage.util.Rotation.values()[rotation.ordinal()],
                flipHorizontal, flipVertical);
    }

    private static class Input extends GPUImageTwoInputFilter {
        private GpuBitmapFilter owner;

        Input(String fragmentShader) {
            super(fragmentShader);
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            owner.applyUniforms(getProgram());
        }
    }
}
