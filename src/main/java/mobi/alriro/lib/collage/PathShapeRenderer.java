/*
 * Draws an image layout's bitmap cut to a shape read from an SVG asset, both on screen and into a
 * larger output canvas, and tests points against that shape. The shape is loaded on the first
 * drawShape: the d attribute of the first path element is parsed and scaled to the host's width,
 * and any failure leaves an empty path. drawShapeInRect and containsPoint reuse that cached path,
 * and they return early or return false while it is still null.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mobi.alriro.lib.collage.shape.ImageLayoutView;

/**
 * Renderer for drawing shape which is represented as a path.
 */
public class PathShapeRenderer implements ShapeRenderer {

    /**
     * Null until the first drawShape; after that it is always set, though possibly empty, and it
     * is never reloaded.
     */
    private Path shapePath;

    private String assetPath;       // The asset path (include file name) of this path. Could be null or empty string.
    private ImageLayoutView host;
    private Context context;

    public PathShapeRenderer(ImageLayoutView host) {
        this.host = host;
        this.context = host.getContext();
    }

    public PathShapeRenderer(ImageLayoutView host, String assetPath) {
        this(host);
        this.assetPath = assetPath;
    }

    /**
     * A failure to open or parse the asset, or a missing path element or d attribute, is printed,
     * and the result is an empty path.
     */
    private void loadShapeFromAsset() {
        // Load path from asset file if not loaded.
        if (assetPath == null || assetPath.equals("")) {
            shapePath = new Path();
            return;
        }

        String svgPath = null;
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            DocumentBuilder b = f.newDocumentBuilder();
            Document doc = b.parse(inputStream);
            Element svg = doc.getDocumentElement();
            NodeList pathNodeList = svg.getElementsByTagName("path");
            Node pathNode = pathNodeList.item(0);
            NamedNodeMap attributes = pathNode.getAttributes();
            Node d = attributes.getNamedItem("d");
            svgPath = d.getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parse path.
        SvgPathParser parser = new SvgPathParser();
        if (svgPath != null && svgPath.length() > 0) {
            try {
                shapePath = parser.parsePath(svgPath);
            } catch (ParseException e) {
                e.printStackTrace();
                shapePath = new Path();
                return;
            }

            // Scale path.
            RectF pathBounds = new RectF();
            shapePath.computeBounds(pathBounds, false);

            RectF targetBounds = new RectF();
            host.getLocationRect(targetBounds);

            Matrix scaleMatrix = new Matrix();
            // Uniform scale from the path's width to the host's width: an SVG path 50 wide in a
            // 200 px host is scaled by 4 on both axes, and its offset is scaled with it rather
            // than reset.
            float scale = targetBounds.width() / pathBounds.width();
            scaleMatrix.setScale(scale, scale);
            shapePath.transform(scaleMatrix);
        } else {
            shapePath = new Path();
        }
    }

    @Override
    public void drawShape(Canvas canvas) {

        // Load on the first draw; the scale uses the host's rect at that moment and is kept
        // afterwards.
        if (shapePath == null) {
            loadShapeFromAsset();
        }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Offscreen layer, so that DST_IN below affects only the bitmap drawn into it and not what
        // the canvas already holds.
        int sc = canvas.saveLayer(0, 0, host.getWidth(), host.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        //画图片
        Bitmap mBitmap = host.getBitmap();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            Matrix matrix = new Matrix(host.getImageMatrix());
            canvas.drawBitmap(mBitmap, matrix, paint);
        }

        //画路径
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawPath(shapePath, paint);

        canvas.restoreToCount(sc);

        //画黑色
        if (host.isDimmed()) {
            Paint blackPaint = new Paint();
            blackPaint.setStyle(Paint.Style.FILL);
            blackPaint.setColor(Color.parseColor("#99000000"));
            canvas.drawPath(shapePath, blackPaint);
        }

        if (host.isMaskColorEnabled()) {
            canvas.drawColor(host.getMaskColor());
        }
    }
	/*
     * 重写该方法（根据实际BG的图的大小）
	 */

    @Override
    public void drawShapeInRect(Canvas canvas, int width, int height, int stickerW,
                                int stickerH) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        /*
         * 计算贴图的显示范围
		 */
        RectF textureShowRect = new RectF();
        // The padded rect is mapped into output coordinates through ScaleManager, using the output
        // size and the sticker size.
        host.getPaddedRect(textureShowRect);
        ScaleManager scaleManager = ScaleManager.getInstance();
        RectF bgRect = new RectF(
                scaleManager.scaleValue(textureShowRect.left, width, stickerW),
                scaleManager.scaleValue(textureShowRect.top, height, stickerH),
                scaleManager.scaleValue(textureShowRect.right, width, stickerW),
                scaleManager.scaleValue(textureShowRect.bottom, height,
                        stickerH));

        //画图片
        Bitmap mBitmap = host.getBitmap();
        // The drawable must be a FastBitmapDrawable or the cast throws; it is only checked for
        // null.
        it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable mDrawable = (it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable) host.getDrawable();
        if (mDrawable == null) return;
        if (mBitmap == null || mBitmap.isRecycled()) return;
        Matrix matrix = host.getImageViewMatrix();
        Matrix mImage = new Matrix();
        mImage.set(matrix);

        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);

        RectF newRect = new RectF();
        newRect.set(bgRect);

        /***** 画图片 first step ******/
        if (shapePath == null) {
            return;
        }
        RectF mShapeBounds = new RectF();
        shapePath.computeBounds(mShapeBounds, false);
        // Fit the cached path to the output rect by width and move it to that rect's top-left,
        // e.g. a path 200 wide and a bgRect 600 wide give a scale of 3.
        float scale = newRect.width() / mShapeBounds.width();
        Path newPath = new Path(shapePath);

        Matrix mprematrix = new Matrix();
        mprematrix.setScale(scale, scale);
        mprematrix.postTranslate(bgRect.left, bgRect.top);

        newPath.transform(mprematrix);
        /*********************************************/
        float ratio = (float) width / stickerW;

        // Image matrix: the host's view matrix, then a shift to the padded rect's origin, then a
        // scale by width / stickerW into output pixels.
        mImage.postTranslate(textureShowRect.left, textureShowRect.top);
        mImage.postScale(ratio, ratio);

        // Map the bitmap's inner corners (1,1) and (w-1,h-1) so the layer covers only where the
        // image lands.
        float[] tmp = new float[4];
        tmp[0] = 1;
        tmp[1] = 1;

        tmp[2] = mBitmap.getWidth() - 1;
        tmp[3] = mBitmap.getHeight() - 1;
        mImage.mapPoints(tmp);

        int sc = canvas.saveLayer(tmp[0], tmp[1], tmp[2], tmp[3], null,
                Canvas.ALL_SAVE_FLAG);

        // The shape is drawn first; SRC_IN then keeps only the bitmap pixels that fall inside it.
        canvas.drawPath(newPath, paint); // first step

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(mBitmap, mImage, paint); // second step
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    /**
     * x and y are in the host's local coordinates: the location rect is shifted to the origin, so
     * a host at (50,80) of size 200×100 tests against (0,0,200,100).
     */
    public boolean containsPoint(float x, float y) {
        if (shapePath == null) {
            return false;
        }

        RectF mRect = new RectF();
        host.getLocationRect(mRect);

        //先重设 左， 上 数值
        float xx = mRect.left;
        float yy = mRect.top;

        mRect.left = mRect.left - xx;
        mRect.top = mRect.top - yy;
        mRect.right = mRect.right - xx;
        mRect.bottom = mRect.bottom - yy;

        Region region = new Region();

        if (shapePath == null) {
            return false;
        }

        RectF mBounds = new RectF();
        // Quick reject outside the host's bounds before a region is built from the path.
        if (!mRect.contains(x, y)) {
            return false;
        }

        shapePath.computeBounds(mBounds, true);
        // The region is clipped to the path's bounds, and the point is truncated to ints before
        // the test.
        region.setPath(shapePath, new Region((int) mBounds.left, (int) mBounds.top,
                (int) mBounds.right, (int) mBounds.bottom));
        return region.contains((int) x, (int) y);
    }
}
