/*
 * Turns one finger's touches into actions on the base canvas's sticker list and its current item.
 * A down touch is first tested against the shown panel's handles, then against the stickers from
 * the topmost down; if neither is hit, the selection is cleared. A move either drags the current
 * sticker once it passes the touch slop, or scales and rotates it from the scale handle. The up
 * touch decides whether a tap selected a sticker or a handle press completed, and reports it
 * through the callback. Handles are neither drawn nor hit until initCanvas creates the panel.
 */
package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import mobi.alriro.lib.sticker.control.ImageTransformPanel;
import mobi.alriro.lib.sticker.control.StickerCallback;
import mobi.alriro.lib.sticker.core.StickerItem;

/**
 * The sticker canvas a finger works on: a finger on a sticker makes it current and drags it, a tap
 * on it is reported as a selection, the corner handles of the shown panel delete, mirror, copy or
 * edit it or scale and rotate it about its centre, and a tap on the blank canvas ends the selection.
 */
public class MyStickerCanvasView extends StickerCanvasView {
    /**
     * DRAG follows a down on a sticker's body and HANDLE a down on a panel handle; every up or
     * cancel returns to IDLE.
     */
    private static final int IDLE = 0, DRAG = 1, HANDLE = 2;

    private ImageTransformPanel transformPanel;
    private StickerCallback callback;
    private boolean panelShown;
    private int mode = IDLE;
    /**
     * The handle found at the down, checked again at the up so that only a release on the same
     * handle counts.
     */
    private int handle;
    /**
     * Set once the finger strays past the touch slop from the down point and kept for the rest of
     * the gesture, so a drag never turns back into a tap.
     */
    private boolean moved;
    /**
     * downX and downY stay fixed for the gesture, while lastX and lastY follow every event so each
     * move applies only the step since the previous one.
     */
    private float downX, downY, lastX, lastY;

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCanvas() {
        transformPanel = new ImageTransformPanel(getContext());
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.callback = callback;
    }

    public ImageTransformPanel getImageTransformPanel() {
        return transformPanel;
    }

    public void selectLastSticker() {
        // The last item in the list is drawn last, so it is the topmost one.
        current = stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
        showTransformPanel();
    }

    /** Shows the handles on the current sticker. */
    public void showTransformPanel() {
        // With no current item the panel stays hidden even when asked for.
        panelShown = current != null;
        invalidate();
    }

    public void cancelSelection() {
        current = null;
        panelShown = false;
        invalidate();
    }

    @Override
    public void removeCurSticker() {
        super.removeCurSticker();
        panelShown = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchDown(x, y);
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && current != null) {
                    // The |= keeps moved true once set. With a slop of 24 px, a finger 10 px from
                    // the down point moves nothing; at 30 px only the step from the previous event
                    // is applied, so the travel before the slop was crossed is dropped.
                    moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (moved) {
                        current.matrix.postTranslate(x - lastX, y - lastY);
                    }
                } else if (mode == HANDLE && handle == ImageTransformPanel.SCALE && current != null) {
                    // Only the scale handle acts during a move; the other handles act on release.
                    scaleAndRotate(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchUp(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends without any callback.
                mode = IDLE;
                break;
        }
        // Updated after every action, so the first move measures its step from the down point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private boolean touchDown(float x, float y) {
        downX = lastX = x;
        downY = lastY = y;
        moved = false;
        // Handles are tested before sticker bodies, so a handle lying over another sticker wins.
        if (panelShown && current != null && transformPanel != null) {
            handle = transformPanel.findHandle(current, x, y);
            if (handle != ImageTransformPanel.NONE) {
                mode = HANDLE;
                return true;
            }
        }
        // Searching from the end hits the topmost sticker first where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                current = stickers.get(i);
                panelShown = true;
                mode = DRAG;
                if (callback != null) {
                    callback.onStickerTouch(current.getSticker());
                }
                invalidate();
                return true;
            }
        }
        // A touch on the blank canvas clears any selection; returning false here means Android
        // sends this view no further events of the gesture.
        mode = IDLE;
        if (current != null) {
            cancelSelection();
            if (callback != null) {
                callback.onStickerDeselect();
            }
        }
        return touchResult;
    }

    private void touchUp(float x, float y) {
        // The mode is reset before any callback runs, and it is reset even when nothing is
        // reported.
        int upMode = mode;
        mode = IDLE;
        if (current == null || callback == null) {
            return;
        }
        // A tap is a DRAG that never crossed the slop.
        if (upMode == DRAG && !moved) {
            callback.onStickerSelected(current.getSticker());
        } else if (upMode == HANDLE && handle != ImageTransformPanel.SCALE
                && transformPanel.findHandle(current, x, y) == handle) {
            if (handle == ImageTransformPanel.DELETE) {
                callback.onStickerRemove();
            } else if (handle == ImageTransformPanel.MIRROR) {
                // Only mirror changes the item here; remove, copy and edit leave the work to the
                // callback.
                current.mirrored = !current.mirrored;
                callback.onStickerMirror(current.getSticker());
            } else if (handle == ImageTransformPanel.COPY) {
                callback.onStickerCopy();
            } else if (handle == ImageTransformPanel.EDIT) {
                callback.onStickerEdit();
            }
        }
    }

    /** The handle follows the finger: the sticker turns and grows about its centre by as much. */
    private void scaleAndRotate(float x, float y) {
        // Scale is the ratio of the finger's distances from the centre, and the angle is the
        // change in its bearing. Example: with the centre at (100,100), a last point of (150,100)
        // and a new one of (100,200), the distances are 50 and 100 and the bearings 0° and 90°, so
        // the sticker doubles in size and turns 90°.
        float[] center = current.getCenter();
        double before = Math.hypot(lastX - center[0], lastY - center[1]);
        double after = Math.hypot(x - center[0], y - center[1]);
        // Within a pixel of the centre the ratio and the bearing swing wildly or divide by zero,
        // so that step is skipped.
        if (before < 1 || after < 1) {
            return;
        }
        float scale = (float) (after / before);
        float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                - Math.atan2(lastY - center[1], lastX - center[0]));
        // Both are applied about the same centre, so the centre stays where it is.
        current.matrix.postScale(scale, scale, center[0], center[1]);
        current.matrix.postRotate(degrees, center[0], center[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The panel is drawn after the stickers, so it sits on top of them.
        if (panelShown && current != null && transformPanel != null) {
            transformPanel.draw(canvas, current);
        }
    }
}
