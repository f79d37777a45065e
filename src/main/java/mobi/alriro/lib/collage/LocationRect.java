/*
 * Layout element that only holds a rectangle. The four adjust methods each move one edge by an
 * offset, set and get copy rectangles in and out, and the attach and child methods do nothing.
 */
package mobi.alriro.lib.collage;

import android.graphics.RectF;

import mobi.alriro.lib.collage.shape.LayoutElement;

public class LocationRect implements LayoutElement {

	/**
	 * Values are copied in and out with set, so callers never hold a reference to this instance.
	 */
	private RectF rect = new RectF();

	public float getWidth() {
		return rect.width();
	}

	@Override
	public void attachTop(LayoutElement top) {

	}

	@Override
	public void adjustTop(float offset) {
		// A positive offset moves the top edge down and shrinks the height; e.g. top 10, bottom
		// 110 and offset 5 leave a height of 95.
		rect.top += offset;
	}

	@Override
	public void getLocationRect(RectF rect) {
		rect.set(this.rect);
	}

	public float getHeight() {
		return rect.height();
	}

	@Override
	public void adjustLeft(float offset) {
		rect.left += offset;
	}

	@Override
	public void addOuterChild(LayoutElement child) {

	}

	@Override
	public void attachRight(LayoutElement right) {

	}

	@Override
	public void adjustRight(float offset) {
		rect.right += offset;
	}

	@Override
	public void addChild(LayoutElement child) {

	}

	@Override
	public void adjustBottom(float offset) {
		rect.bottom += offset;
	}

	@Override
	public String getName() {
		return null;
	}
	@Override
	public void setLocationRect(RectF rect) {
		this.rect.set(rect);
	}

}
