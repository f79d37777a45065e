package fortune.camera.makemeselfiecamera.shadow;

import android.graphics.Canvas;

/**
 * The shadow of a rectangular piece, its corners rounded like the piece's.
 */
public class RoundShadowShape extends ShadowShape {
    private float radius;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
