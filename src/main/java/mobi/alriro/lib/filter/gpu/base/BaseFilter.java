package mobi.alriro.lib.filter.gpu.base;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The root of every project filter, a GPUImage filter. With no shaders it passes the picture
 * through. A subclass either brings its own shaders, whose named uniforms it sets through
 * setUniform, or hands a GPUImage filter to the delegate constructor, which then does the drawing.
 */
public class BaseFilter extends GPUImageFilter {
    protected GPUImageFilter delegate;
    private final Map<String, float[]> uniforms = new LinkedHashMap<String, float[]>();

    public BaseFilter() {
        super();
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    protected BaseFilter(GPUImageFilter delegate) {
        super();
        this.delegate = delegate;
    }

    /**
     * Values for a uniform of this filter's own shader, sent before every draw. One to four values
     * go as a float or vector, nine or sixteen as a matrix.
     */
    protected void setUniform(String name, float... values) {
        uniforms.put(name, values);
    }

    protected void applyUniforms(int program) {
        for (Map.Entry<String, float[]> entry : uniforms.entrySet()) {
            int location = GLES20.glGetUniformLocation(program, entry.getKey());
            float[] v = entry.getValue();
            switch (v.length) {
                case 1: GLES20.glUniform1f(location, v[0]); break;
                case 2: GLES20.glUniform2fv(location, 1, v, 0); break;
                case 3: GLES20.glUniform3fv(location, 1, v, 0); break;
                case 4: GLES20.glUniform4fv(location, 1, v, 0); break;
                case 9: GLES20.glUniformMatrix3fv(location, 1, false, v, 0); break;
                default: GLES20.glUniformMatrix4fv(location, 1, false, v, 0); break;
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        if (delegate != null) {
            delegate.ifNeedInit();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setUniform("texelSize", 1.0f / width, 1.0f / height);
        if (delegate != null) {
            delegate.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (delegate != null) {
            runPendingOnDrawTasks();
            delegate.onDraw(textureId, cubeBuffer, textureBuffer);
        } else {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        applyUniforms(getProgram());
    }

    @Override
    public void onDestroy() {
        if (delegate != null) {
            delegate.destroy();
        }
        super.onDestroy();
    }
}
