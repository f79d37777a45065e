package fortune.camera.makemeselfiecamera.shadow;

import android.graphics.Canvas;

/**
 * The shadow of a circle-masked piece: an oval filling its squared bounds.
 */
public class RectShadowShape extends ShadowShape {

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds, paint);
    }
}
