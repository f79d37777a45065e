/*
 * Inflates a layout holding an image view, a CutoutView and a progress bar, then sizes the image
 * and cutout views to the image's on-screen size so the cutout view lines up with the picture.
 * setEditBitmap shows a bitmap and takes it over, recycling whichever bitmap it held before.
 * getResultBitmap passes that bitmap, the image view's matrix and the image view's size to the
 * cutout view, and keeps the cutout view's path for getPath. Sizing runs once, 300 ms after
 * construction.
 */
package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.cutoutlayout.view.CutoutView;

public class CutoutLayout extends FrameLayout {
    private CutoutView cutoutView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private View progressBackground;

    private Bitmap editBitmap;
    private Path path;

    /**
     * Displayed image size in pixels after updateLayoutSize; it stays the layout's own size when
     * there is no drawable.
     */
    public int width, height;

    public CutoutLayout(Context context) {
        this(context, null);
    }

    public CutoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_cutout, this, true);
        imageView = findViewById(R.id.img_edit);
        cutoutView = findViewById(R.id.cutout_view);
        progressBar = findViewById(R.id.progressBar);
        progressBackground = findViewById(R.id.bg_progressbar);

        // getWidth and getHeight are 0 before the first layout pass, so sizing is deferred on a
        // Handler tied to the constructing thread's looper; it is posted only here, so it runs
        // once.
        new Handler().postDelayed(new CenterRunnable(), 300);
    }

    // Fits the views to the displayed image and tells the cutout view how far it is offset
    class CenterRunnable implements Runnable {
        @Override
        public void run() {
            updateLayoutSize();
            // A matching height means the image fills the height, leaving space left and right.
            // Example: layout 1080x1500 with image 900x1500 gives an x offset of (1080-900)/2 =
            // 90; otherwise the space is above and below.
            if (getHeight() == height) {
                cutoutView.setOffset(true, (getWidth() - width) / 2f, 0);
            } else {
                cutoutView.setOffset(false, 0, (getHeight() - height) / 2f);
            }
        }
    }

    /**
     * Multiplies the drawable bounds by the image matrix scale. Example: a 1000x800 drawable at
     * scale 0.5 gives 500x400. Without a drawable, both views take the full layout size.
     */
    private void updateLayoutSize() {
        width = getWidth();
        height = getHeight();
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                int dw = drawable.getBounds().width();
                int dh = drawable.getBounds().height();

                float[] values = new float[10];
                imageView.getImageMatrix().getValues(values);
                float sx = values[Matrix.MSCALE_X];
                float sy = values[Matrix.MSCALE_Y];

                width = (int) (dw * sx);
                height = (int) (dh * sy);
            }
        }

        // Both views share one centered params object, so the cutout view covers exactly the same
        // rectangle as the picture.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        cutoutView.setLayoutParams(layoutParams);
        imageView.setLayoutParams(layoutParams);
    }


    public boolean isReady() {
        if (cutoutView != null) {
            return cutoutView.isReady();
        }
        return true;
    }

    /**
     * With no edit bitmap, this returns a new blank 20x20 ARGB bitmap instead of null, and the
     * stored path is left unchanged.
     */
    public Bitmap getResultBitmap() {
        if (editBitmap == null) {
            return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = cutoutView.createResultBitmap(editBitmap, imageView.getImageMatrix(), imageView.getWidth(), imageView.getHeight());
        this.path = cutoutView.getPath();
        return bitmap;
    }

    public void setDraw(boolean draw) {
        cutoutView.setDraw(draw);
    }

    /**
     * The layout owns the bitmap it is given. The previous one is recycled, so callers must not
     * draw it afterwards.
     */
    public void setEditBitmap(Bitmap bitmap) {
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
            editBitmap = null;
        }
        editBitmap = bitmap;
        imageView.setImageBitmap(editBitmap);
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        cutoutView.setMaskBitmap(maskBitmap);
    }

    /**
     * Null until getResultBitmap has run with an edit bitmap set.
     */
    public Path getPath() {
        return path;
    }

    public void setOnPointerMoveListener(CutoutView.PointerMoveListener listener) {
        if (cutoutView != null) {
            cutoutView.setOnPointerMoveListener(listener);
        }
    }
}
