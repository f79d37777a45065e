package mobi.alriro.lib.filter.gpu.core;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Two passes that sample neighbouring texels, the first along the height, the second along the
 * width, each told its step by the uniforms texelWidthOffset and texelHeightOffset. A subclass
 * looks its uniforms up in getProgram() (the first pass) and sets them with setFloat, setPoint or
 * setFloatVec2; each value goes to the uniform of the same name in both passes.
 */
public class TwoPassTextureSamplingFilter extends BaseFilter {
    private final Pass first;
    private final Pass second;

    public TwoPassTextureSamplingFilter(String firstVertex, String firstFragment,
                                        String secondVertex, String secondFragment) {
        this(new Pass(firstVertex, firstFragment), new Pass(secondVertex, secondFragment));
    }

    private TwoPassTextureSamplingFilter(Pass first, Pass second) {
        super(new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(first, second)));
        this.first = first;
        this.second = second;
    }

    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    @Override
    public int getProgram() {
        return first.getProgram();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        first.set("texelWidthOffset", 0);
        first.set("texelHeightOffset", getVerticalTexelOffsetRatio() / height);
        second.set("texelWidthOffset", getHorizontalTexelOffsetRatio() / width);
        second.set("texelHeightOffset", 0);
    }

    @Override
    protected void setFloat(int location, float value) {
        setBoth(location, value);
    }

    @Override
    protected void setPoint(int location, PointF point) {
        setBoth(location, point.x, point.y);
    }

    @Override
    protected void setFloatVec2(int location, float[] values) {
        setBoth(location, values);
    }

    /** Finds the name of a uniform of the first pass by its location; called on the GL thread. */
    private void setBoth(int location, float... values) {
        int program = first.getProgram();
        int[] count = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORMS, count, 0);
        for (int i = 0; i < count[0]; i++) {
            String name = GLES20.glGetActiveUniform(program, i, new int[1], 0, new int[1], 0);
            if (GLES20.glGetUniformLocation(program, name) == location) {
                first.set(name, values);
                second.set(name, values);
                return;
            }
        }
    }

    private static class Pass extends BaseFilter {
        Pass(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
        }

        void set(String name, float... values) {
            setUniform(name, values);
        }
    }
}
