package fortune.camera.makemeselfiecamera.shadow;

import android.content.Context;

/**
 * How far a shadow reaches past each side of its shape, in pixels. The light comes from above,
 * so the shadow reaches furthest below the shape.
 */
public class ShadowConfig {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public void init(Context context, ShadowDepth depth) {
        float reach = depth.dp * context.getResources().getDisplayMetrics().density;
        left = reach;
        right = reach;
        top = reach / 2;
        bottom = reach * 1.5f;
    }
}
