/*
 * Pairs one shape path with a Gravity value that PathLayout reads to decide how to fit it; the
 * path starts empty and the gravity starts as NO_GRAVITY.
 */
package mobi.alriro.lib.collage.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.view.Gravity;

public class PathItem {
    private Path path;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private int orientation = Gravity.NO_GRAVITY;

    public PathItem() {
        this.path = new Path();
    }


    public void setScaledPath(Path myPath, float scale) {
        if(myPath!=null) {
            // Scales a copy about the origin, so the caller's path is not changed; a null path
            // keeps the current one. Scale 2 maps (10,5) to (20,10).
            Path scaledPath = new Path(myPath);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            scaledPath.transform(matrix);
            this.path = scaledPath;
        }
    }

    public Path getPath() {
        return path;
    }
}
