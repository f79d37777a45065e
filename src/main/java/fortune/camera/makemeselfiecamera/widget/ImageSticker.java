/*
 * Extends the library Sticker with two per-sticker flags kept in this class rather than in the
 * base class. mirrored can only be set from outside, while editable can be both read and set.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.graphics.PointF;

import mobi.alriro.lib.sticker.core.Sticker;

/**
 * Sticker that also carries mirrored and editable flags. Both start false.
 */
public class ImageSticker extends Sticker {
	public ImageSticker(int canvasWidth) {
		super(canvasWidth);
	}
	
	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}
	
	private boolean mirrored;

    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private boolean editable;
}
