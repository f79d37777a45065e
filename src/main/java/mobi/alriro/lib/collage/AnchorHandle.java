/*
 * Positions a handle image inside a RelativeLayout by writing its left and top margins, offset by
 * half the handle size, so it centres on a point.
 */
package mobi.alriro.lib.collage;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AnchorHandle extends ImageView {

	// Used to centre the handle on the given position
	private float handleSize;

	public void setPosition(float posX, float posY) {
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = (int) (posX - handleSize / 2);
		params.topMargin = (int) (posY - handleSize / 2);
	}

	protected AnchorHandle() {
		super(null);
	}

}
