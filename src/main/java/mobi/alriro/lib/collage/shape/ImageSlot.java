/*
 * An ImageView that sits in a RelativeLayout at the rectangle given to setLocationRect, which
 * copies the rectangle and turns it into layout params. Its bitmap is decoded lazily from
 * imagePathFile by loadBitmap, so setImagePathFile must come first. recycleBitmap releases the
 * bitmap, and a later loadBitmap decodes it again. The LayoutElement attach, adjust and child
 * calls leave the slot unchanged, and getName returns null.
 */
package mobi.alriro.lib.collage.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.alriro.lib.bitmap.BitmapUtils;

public class ImageSlot extends ImageView implements LayoutElement {
    /**
     * Copy owned by this slot; it stays null until setLocationRect is called.
     */
    protected RectF locationRect;
    private String imageName = null;
    private Bitmap bitmap;

    private String imagePathFile;



    public ImageSlot(Context context) {
        super(context);
    }
    public void loadBitmap(){
        // Decodes only when there is no live bitmap, so repeated calls reuse the bitmap already
        // decoded.
        if(bitmap==null||bitmap.isRecycled()) {
            bitmap  = BitmapUtils.decodeBitmap(getResources(),imagePathFile);
            setImageBitmap(bitmap);
        }
    }
    @Override
    public void getLocationRect(RectF outRect) {
        if (outRect != null) {
            outRect.set(locationRect);
        }
    }

    public void recycleBitmap(){
        // The view lets go of the bitmap before it is recycled, so it is not left drawing a
        // recycled bitmap; clearing the field lets the next loadBitmap decode it again.
        setImageBitmap(null);
        if(bitmap!=null&&!bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // Copying means later edits to the caller's rect cannot move this slot without another
        // relayout.
        this.locationRect = new RectF(locationRect);
        updateLayoutParams();
    }



    @Override
    public void attachRight(LayoutElement layoutElement) {

    }

    @Override
    public void attachTop(LayoutElement layoutElement) {

    }

    @Override
    public void adjustLeft(float xOffset) {

    }

    @Override
    public void adjustRight(float xOffset) {

    }

    @Override
    public void adjustTop(float yOffset) {

    }

    @Override
    public void adjustBottom(float yOffset) {

    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {
    }

    @Override
    public void addChild(LayoutElement layoutElement) {

    }

    @Override
    public void addOuterChild(LayoutElement layoutElement) {

    }

    public RectF getLocationRect() {
        return locationRect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    // 按locationRect设置在RelativeLayout中的大小和位置
    private void updateLayoutParams() {
        // Width and height are truncated while the margins are rounded to nearest: rect (10.6,
        // 20.4, 110.6, 70.4) gives a 100x50 view at margins 11 and 20.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) locationRect.width(), (int) locationRect.height());
        layoutParams.leftMargin= (int) (locationRect.left + 0.5f);
        layoutParams.topMargin= (int) (locationRect.top + 0.5f);
        Log.i("MyData"," rect "+ locationRect.toString());
        setLayoutParams(layoutParams);
    }

    public String getImagePathFile() {
        return imagePathFile;
    }

    public void setImagePathFile(String imagePathFile) {
        this.imagePathFile = imagePathFile;
    }

}
