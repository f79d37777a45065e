package mobi.alriro.lib.sticker.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import mobi.alriro.lib.sticker.core.StickerItem;

/**
 * The frame and corner handles drawn on the current sticker: delete at the left-top corner, scale
 * and rotate at the right-bottom one. An image sticker also gets mirror (right-top) and copy
 * (left-bottom); a text sticker gets edit at the right-top corner instead.
 */
public class ImageTransformPanel {
    public static final int NONE = -1;
    public static final int DELETE = 0;
    public static final int MIRROR = 1;
    public static final int COPY = 2;
    public static final int SCALE = 3;
    public static final int EDIT = 4;

    /** True for an image sticker's handles, false for a text sticker's. */
    public boolean imageMode = true;

    private float radius;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageTransformPanel(Context context) {
        radius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(radius / 6);
        framePaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(radius);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    /** The handle kept at each corner, in the order of StickerItem.getCorners. */
    private int[] handles() {
        return imageMode ? new int[]{DELETE, MIRROR, COPY, SCALE} : new int[]{DELETE, EDIT, NONE, SCALE};
    }

    public int findHandle(StickerItem item, float x, float y) {
        float[] corners = item.getCorners();
        int[] handles = handles();
        for (int i = 0; i < 4; i++) {
            float dx = x - corners[2 * i];
            float dy = y - corners[2 * i + 1];
            if (handles[i] != NONE && dx * dx + dy * dy <= 4 * radius * radius) {
                return handles[i];
            }
        }
        return NONE;
    }

    public void draw(Canvas canvas, StickerItem item) {
        float[] c = item.getCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[6], c[7]);
        frame.lineTo(c[4], c[5]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        int[] handles = handles();
        for (int i = 0; i < 4; i++) {
            if (handles[i] == NONE) {
                continue;
            }
            handlePaint.setColor(COLORS[handles[i]]);
            canvas.drawCircle(c[2 * i], c[2 * i + 1], radius, handlePaint);
            canvas.drawText(LABELS[handles[i]], c[2 * i], c[2 * i + 1] + radius / 3, labelPaint);
        }
    }

    private static final int[] COLORS = {0xffd32f2f, 0xff1976d2, 0xff388e3c, 0xfff57c00, 0xff7b1fa2};
    private static final String[] LABELS = {"X", "M", "C", "S", "E"};
}
