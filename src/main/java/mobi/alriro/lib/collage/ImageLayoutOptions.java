/*
 * Mutable value holder that gathers the display settings for one image, for other code to read. It
 * stores whatever it is given, with no checks and no derived values.
 */
package mobi.alriro.lib.collage;

/**
 * Holds layout options. blurImageNumber defaults to 0 and scale to 1. Setters that return this
 * can be chained, but setImageName and setMaskImagePath return nothing.
 */
public class ImageLayoutOptions {

	/**
	 * Zero is the starting blur number. setBlurImageNumber accepts any int, including negative
	 * values, without range checks.
	 */
	private int blurImageNumber = 0;
	/**
	 * Starts at 1.0. setScale stores zero, negative or NaN values unchanged.
	 */
	private float scale = 1.0f;
	/**
	 * Stays null until setImageName is called.
	 */
	private String imageName;
	private boolean blurBackground;
	private boolean shadowSelected;
	private boolean overlap;
	private boolean circular;
	private boolean imageBackground;
	/**
	 * The mask flag and maskImagePath are set independently. A reader may see the flag true while
	 * the path is still null, or a path with the flag false.
	 */
	private boolean maskImage;
	private String maskImagePath;

	public ImageLayoutOptions setScale(float scale) {
		this.scale = scale;
		return this;
	}

	public ImageLayoutOptions setBlurImageNumber(int blurImageNumber) {
		this.blurImageNumber = blurImageNumber;
		return this;
	}

	public ImageLayoutOptions setOverlap(boolean overlap) {
		this.overlap = overlap;
		return this;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public boolean isBlurBackground() {
		return blurBackground;
	}

	public int getBlurImageNumber() {
		return blurImageNumber;
	}

	public ImageLayoutOptions setShadowSelected(boolean shadowSelected) {
		this.shadowSelected = shadowSelected;
		return this;
	}

	public void setMaskImagePath(String maskImagePath) {
		this.maskImagePath = maskImagePath;
	}

	public ImageLayoutOptions setBlurBackground(boolean blurBackground) {
		this.blurBackground = blurBackground;
		return this;
	}

	public boolean isImageBackground() {
		return imageBackground;
	}

	public String getImageName() {
		return imageName;
	}

	public ImageLayoutOptions setCircular(boolean circular) {
		this.circular = circular;
		return this;
	}

	public ImageLayoutOptions setImageBackground(boolean imageBackground) {
		this.imageBackground = imageBackground;
		return this;
	}

	public boolean isMaskImage() {
		return maskImage;
	}

	public String getMaskImagePath() {
		return maskImagePath;
	}

	public ImageLayoutOptions setMaskImage(boolean maskImage) {
		this.maskImage = maskImage;
		return this;
	}

	public float getScale() {
		return scale;
	}
}
