/*
 * Square editing frame that shows one photo in a SquareView over a blurred copy of its center, and
 * can render both layers into a square bitmap. setSquareViewImage takes over the new bitmap,
 * recycles the previous one and rebuilds the blurred background. toggleDisplayType switches
 * between fit and fill. createSquareBitmap redraws the view's current transform at the requested
 * output size.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.util.ViewRecycler;
import fortune.camera.makemeselfiecamera.view.SquareView;
import fortune.camera.makemeselfiecamera.view.ZoomImageView;

import mobi.alriro.lib.filter.blur.BoxBlur;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class SquareLayout extends FrameLayout {

  private SquareView squareView;
  private IgnoreRecycleImageView bgImageView;
  private IgnoreRecycleImageView watermarkView;
  private IgnoreRecycleImageView overlayView;
  /**
   * Owned by this layout once passed to setSquareViewImage; it is recycled when the next image
   * replaces it.
   */
  private Bitmap squareBitmap;
  /**
   * True while the photo is in fill mode; toggleDisplayType keeps it in step with the SquareView
   * display type, and setSquareViewImage resets it.
   */
  private boolean filled;

  public SquareLayout(Context context) {
    super(context);
    initViews();
  }

  public SquareLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_square, this, true);
    squareView = findViewById(R.id.view_square);
    bgImageView = findViewById(R.id.view_bg);
    watermarkView = findViewById(R.id.view_watermark);
    overlayView = findViewById(R.id.view_square_);
  }

  private void refreshBackground() {
    // A missing or recycled photo is skipped, which leaves the previous background in place.
    if (squareBitmap == null || squareBitmap.isRecycled()) return;
    // The background comes from a 400 by 400 center crop that is then blurred; its size does not
    // depend on the output size, so createSquareBitmap stretches it.
    Bitmap bgBitmap = mobi.alriro.lib.bitmap.BitmapUtils.cropCenter(squareBitmap, 400, 400);
    bgBitmap = BoxBlur.blur(bgBitmap, 17, true);
    bgImageView.setImageBitmap(bgBitmap);
  }

  public Bitmap createSquareBitmap(int size) {

    Paint paint = new Paint();
    paint.setDither(true);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);

    // Fall back to smaller sizes when the allocation fails
    Bitmap bitmap = null;
    try {
      bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      try {
        // size itself is reduced, so the background rect and the scale below follow the bitmap
        // actually allocated: a request of 2048 falls back to 1024 in ARGB_8888, then to 512 in
        // ARGB_4444.
        size /= 2;
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      } catch (OutOfMemoryError ex) {
        ex.printStackTrace();
        try {
          size /= 2;
          bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError exx) {
          exx.printStackTrace();
        }
      }
    }
    Canvas canvas = new Canvas(bitmap);
    // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, including the
    // drawBitmap calls made with a null paint.
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    canvas.drawColor(Color.TRANSPARENT);

    // Draw the blur bg
    if (bgImageView != null && bgImageView.getDrawable() != null) {
      Bitmap blurBitmap = ((BitmapDrawable) bgImageView.getDrawable()).getBitmap();
      // A null source rect takes the whole blurred bitmap and stretches it over the full square.
      canvas.drawBitmap(blurBitmap, null, new Rect(0, 0, size, size), null);
    }

    if (squareBitmap != null) {
      Matrix drawMatrix = squareView.getImageViewMatrix();
      Matrix matrix = new Matrix();
      // postScale acts on this local copy and leaves drawMatrix as it was.
      matrix.set(drawMatrix);
      // The view's matrix maps the photo into view pixels; scaling by output size over view width
      // maps it into output pixels, so a 540 px view and a size of 1080 give a factor of 2.
      float scale = (float) size / squareView.getWidth();
      matrix.postScale(scale, scale);
      canvas.drawBitmap(squareBitmap, matrix, null);
    }
    return bitmap;
  }

  public void toggleDisplayType() {
    if (squareView != null) {
      // Fill mode disables user scaling and fit mode enables it; filled records the new mode
      // before refresh and setBounds use it.
      if (squareView.getDisplayType() == ZoomImageView.DisplayType.FILL_TO_SCREEN) {
        squareView.setDisplayType(ZoomImageView.DisplayType.FIT_TO_SCREEN);
        squareView.setScaleEnabled(true);
        filled = false;
      } else {
        squareView.setDisplayType(ZoomImageView.DisplayType.FILL_TO_SCREEN);
        squareView.setScaleEnabled(false);
        filled = true;
      }
      squareView.refresh();
      squareView.setBounds(filled);
    }
  }

  public boolean isFilled() {
    return filled;
  }

  /**
   * Clears the photo from the view before handing the views to ViewRecycler; squareBitmap itself
   * is not recycled here.
   */
  public void release(){
    if (squareView != null){
      squareView.setImageBitmap(null);
      ViewRecycler.recycle(squareView);
    }
    if (bgImageView != null){
      ViewRecycler.recycle(bgImageView);
    }

  }

  /**
   * Recycles the previous bitmap before storing the new one, so callers must not use an image
   * after it has been replaced. A new image always starts in fit mode.
   */
  public void setSquareViewImage(Bitmap image) {
    if (squareBitmap != null && !squareBitmap.isRecycled()) {
      squareBitmap.recycle();
      squareBitmap = null;
    }
    squareBitmap = image;
    filled = false;
    squareView.setDisplayType(ZoomImageView.DisplayType.FIT_TO_SCREEN);
    squareView.setImageBitmap(image);
    squareView.refresh();
    refreshBackground();
  }
}
