package mobi.alriro.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.alriro.lib.bitmap.BitmapUtils;

/**
 * An icon from two assets: the pressed one shows while the icon is selected, or while a finger
 * presses it unless the touch flag is off.
 */
public class SelectorImageView extends ImageView {
    private String imgPath;
    private String imgPressedPath;
    private Bitmap image;
    private Bitmap pressedImage;
    private boolean touchFlag = true;

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgPressedPath(String imgPressedPath) {
        this.imgPressedPath = imgPressedPath;
    }

    public void setTouchFlag(boolean touchFlag) {
        this.touchFlag = touchFlag;
    }

    /** Loads both assets again, for paths that changed, and shows the one for the current state. */
    public void loadImage() {
        releaseImage();
        image = BitmapUtils.loadAssetBitmap(getResources(), imgPath);
        pressedImage = BitmapUtils.loadAssetBitmap(getResources(), imgPressedPath);
        showState();
    }

    public void releaseImage() {
        setImageBitmap(null);
        for (Bitmap bitmap : new Bitmap[]{image, pressedImage}) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        image = null;
        pressedImage = null;
    }

    private void showState() {
        Bitmap shown = isSelected() || (touchFlag && isPressed()) ? pressedImage : image;
        if (shown != null) {
            setImageBitmap(shown);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        showState();
    }
}
