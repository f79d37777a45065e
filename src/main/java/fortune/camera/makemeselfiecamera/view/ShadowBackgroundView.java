/*
 * Paints a drop shadow behind each piece of a PuzzleLayout. onDraw takes each piece's padded rect
 * and offsets it by this view's padding. It then picks one of two reused shadow shapes, depending
 * on whether the piece uses a CircleMaskRenderer, and draws that shape on the view's canvas.
 * drawPuzzle does the same walk for another canvas, mapping each rect through padding, ratios and
 * ScaleManager ranges and rescaling the shadow offsets. setPuzzle has to be called before either
 * one runs, since both go through the puzzle's pieces.
 */
package fortune.camera.makemeselfiecamera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import fortune.camera.makemeselfiecamera.shadow.RectShadowShape;
import fortune.camera.makemeselfiecamera.shadow.RoundShadowShape;
import fortune.camera.makemeselfiecamera.shadow.ShadowConfig;
import fortune.camera.makemeselfiecamera.shadow.ShadowDepth;
import fortune.camera.makemeselfiecamera.shadow.ShadowShape;

import mobi.alriro.lib.collage.CircleMaskRenderer;
import mobi.alriro.lib.collage.ScaleManager;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.collage.shape.ImageLayoutView;

@SuppressLint("NewApi")
public class ShadowBackgroundView extends View {

    /**
     * Depth-3 shadow settings that onDraw uses for every piece; drawPuzzle builds its own config
     * for each piece instead.
     */
    private ShadowConfig shadowConfig;

    /**
     * The shape drawn for the current piece; it starts as roundShape and is switched by setShape.
     */
    private ShadowShape currentShape = null;

    private RectShadowShape rectShape;

    private RoundShadowShape roundShape;

    /**
     * Reused for every piece in onDraw, so drawing allocates no new rect.
     */
    private RectF shapeBounds; //单个子 rect

    /**
     * Multiplies cornerRadius to give the round shape's radius; at the default of 0 the product is
     * 0.
     */
    private float layoutRound = 0; //layout 的圆角大小

    /**
     * Replaced by the puzzle's scale in setPuzzle.
     */
    private float cornerRadius = ScaleManager.baseWidth;

    private PuzzleLayout puzzle;


    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public ShadowBackgroundView(Context context) {
        super(context);
        init();
    }


    private void init() {
        shadowConfig = new ShadowConfig();
        shadowConfig.init(getContext(), ShadowDepth.Depth3);
        rectShape = new RectShadowShape();
        roundShape = new RoundShadowShape();
        currentShape = roundShape;
        shapeBounds = new RectF();
    }


    /**
     * Used only with rectShape: it shrinks the longer side equally from both ends to leave a
     * centered square. A 100 by 160 rect gets padding 30, so top grows by 30 and bottom shrinks by
     * 30, leaving 100 by 100.
     */
    private void squareBounds(RectF rect) {
        if (currentShape != rectShape)
            return;
        if (rect.width() < rect.height()) {
            float padding = (rect.height() - rect.width()) / 2;
            rect.top += padding;
            rect.bottom -= padding;
        } else {
            float padding = (rect.width() - rect.height()) / 2;
            rect.left += padding;
            rect.right -= padding;
        }
    }

    @SuppressLint("WrongCall")
    public void drawPuzzle(Canvas canvas, float xRatio, float yRatio, float padding,
                           int wStart, int hStart, int wEnd, int hEnd) {
        ScaleManager scaleManager = ScaleManager.getInstance();
        Matrix rectMatrix = new Matrix();
        // Translation comes before scale, so padding is scaled by xRatio and yRatio too.
        rectMatrix.postTranslate(padding, padding);
        rectMatrix.postScale(xRatio, yRatio);
        RectF rect = new RectF();
        RectF rectF;
        // Unlike onDraw, no view padding is added here. Each rect is moved by the padding argument
        // and scaled by the ratios. Its horizontal edges are then remapped with
        // ScaleManager.scaleValue over wStart to wEnd, and its vertical edges over hStart to hEnd.
        for (ImageLayoutView pieceView : puzzle.getPieces()) {
            pieceView.getPaddedRect(rect);
            rectMatrix.mapRect(rect);
            rectF = new RectF();
            rectF.left = ScaleManager.scaleValue(rect.left, wStart, wEnd);
            rectF.top = ScaleManager.scaleValue(rect.top, hStart, hEnd);
            rectF.right = ScaleManager.scaleValue(rect.right, wStart, wEnd);
            rectF.bottom = ScaleManager.scaleValue(rect.bottom, hStart, hEnd);

            // The corner radius is scaled against the longer side of the target canvas, not
            // against this view.
            roundShape.setRadius(
                    scaleManager.scaleToBase(cornerRadius * layoutRound,
                            Math.max(canvas.getWidth(), canvas.getHeight())));

            setShape(!(pieceView.getLayoutDraw() instanceof CircleMaskRenderer));
            squareBounds(rectF);
            // A fresh depth-3 config for each piece stops the rescaled offsets from piling up
            // across pieces. All four offsets are remapped against hStart and this view's height.
            ShadowConfig pieceConfig = new ShadowConfig();
            pieceConfig.init(this.getContext(), ShadowDepth.Depth3);
            pieceConfig.left = ScaleManager.scaleValue(pieceConfig.left, hStart, getHeight());
            pieceConfig.top = ScaleManager.scaleValue(pieceConfig.top, hStart, getHeight());
            pieceConfig.right = ScaleManager.scaleValue(pieceConfig.right, hStart, getHeight());
            pieceConfig.bottom = ScaleManager.scaleValue(pieceConfig.bottom, hStart, getHeight());
            currentShape.drawInRect(pieceConfig, (int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            currentShape.draw(canvas);
        }
    }


    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        useSoftwareLayer(this);
        for (ImageLayoutView pieceView : puzzle.getPieces()) {
            pieceView.getPaddedRect(shapeBounds);
            // 计算每个子 imageview 的 rect
            shapeBounds.left += getPaddingLeft();
            shapeBounds.right += getPaddingLeft();
            shapeBounds.top += getPaddingTop();
            shapeBounds.bottom += getPaddingTop();

            // The radius is cornerRadius times layoutRound, scaled through ScaleManager.
            roundShape.setRadius(ScaleManager.getInstance().scale(cornerRadius * layoutRound));
            // 根据 mask 的类型，选择使用的 shape
            setShape(!(pieceView.getLayoutDraw() instanceof CircleMaskRenderer));
            // Circle-mask pieces get the rect shape on a square cut from their bounds; all other
            // pieces keep their full rect with the round shape.
            squareBounds(shapeBounds);
            currentShape.drawInRect(
                    shadowConfig,
                    (int) shapeBounds.left,
                    (int) shapeBounds.top,
                    (int) shapeBounds.right,
                    (int) shapeBounds.bottom
            );
            // 将 shape 绘制到画布上
            currentShape.draw(canvas);
        }

    }


    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }


    public void setPuzzle(PuzzleLayout puzzle) {
        this.puzzle = puzzle;
        // The corner radius base now comes from the puzzle's scale.
        this.cornerRadius = puzzle.getScale();
    }


    /**
     * true selects roundShape and false selects rectShape; the instanceof checks only skip a
     * reassignment that is already in place.
     */
    public void setShape(boolean isRect) {
        if (isRect) {
            if (currentShape instanceof RoundShadowShape)
                return;
            currentShape = roundShape;
            return;
        }
        if (currentShape instanceof RectShadowShape)
            return;
        currentShape = rectShape;
    }


    private void useSoftwareLayer(View view) {
        // Layer types exist only from Honeycomb on, so older versions return without any change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
