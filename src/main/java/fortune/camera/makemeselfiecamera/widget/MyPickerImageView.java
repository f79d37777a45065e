/*
 * Picker thumbnail that stores an image Uri and a number. When it is selected and numbering is on,
 * it covers itself with the accent color and draws that number in white at its center. drawOverlay
 * is the only drawing it adds; the number, the Uri and the flag are plain stored values.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import fortune.camera.makemeselfiecamera.R;

import vn.tungdx.mediapicker.widget.PickerImageView;

public class MyPickerImageView extends PickerImageView{

    private Uri uri;
    private int number;
    private boolean showNumber = true;
    private Paint paint = new Paint();
    private Rect bounds;
    Context context;
    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        bounds = new Rect();
    }
    @Override
    protected void drawOverlay(Canvas canvas) {
        if (isSelected() && showNumber) {
            canvas.drawColor(context.getResources().getColor(R.color.colorAccent2));
            // Text height is half the view width, in whole pixels, because getWidth()/2 is integer
            // division.
            paint.setTextSize(getWidth()/2);
            String text = number + "";
            paint.getTextBounds(text,0,text.length(),bounds);

            // Centers the glyph box rather than the baseline: bounds.top is negative above the
            // baseline, so subtracting it lowers the baseline. Say a 100 px view measures "3" at
            // left 2, top -36, width 24 and height 36: then x = 38 - 2 = 36 and y = 32 + 36 = 68.
            canvas.drawText(number + "", (getWidth() - bounds.width()) / 2 - bounds.left,
                    (getHeight() - bounds.height()) / 2 - bounds.top , paint);
         }
    }

    public int getNumber() {
        return number;
    }
    public Uri getUri() {
        return uri;
    }
    public void setIsShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public void setUri(Uri uri) {
        this.uri = uri;

    }

}
