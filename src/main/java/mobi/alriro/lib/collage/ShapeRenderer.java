/*
 * Contract for drawing a layout item's shape on screen and into a sized output canvas.
 */
package mobi.alriro.lib.collage;

import android.graphics.Canvas;

/**
 * Renderer of shape.
 *
 * @see PathShapeRenderer
 */
public interface ShapeRenderer {

    public void drawShapeInRect(Canvas canvas, int width, int height, int radius, int padding);
    public void drawShape(Canvas canvas);
}
