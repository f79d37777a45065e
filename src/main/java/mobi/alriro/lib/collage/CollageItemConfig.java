package mobi.alriro.lib.collage;

import org.json.JSONArray;

/**
 * Configuration for one collage item. Most setters return this for chaining. setChangeLines,
 * setPaddingOrientation and setLineOrder return void and break a chain.
 */
public class CollageItemConfig {

	/**
	 * This stays -1 until setLayerIndex is called.
	 */
	private int layerIndex = -1;

	private String maskImagePath;
	private boolean flipHorizontal = false;
	private String pathMaskType;
	private boolean circular = false;

	private String pathMaskData;
	private String lineOrder;

	/**
	 * The arrays are stored by reference, so later changes made by the caller are visible here.
	 */
	private JSONArray changeLines;
	private JSONArray paddingOrientation;

	private boolean flipVertical = false;

	private boolean maskLayout = false;
	private boolean pathMask = false;

	/**
	 * 放在第几层
	 */
	public CollageItemConfig setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
		return this;
	}

	/**
	 * SVG asset path of the mask shape
	 */
	public CollageItemConfig setMaskImagePath(String maskImagePath) {
		this.maskImagePath = maskImagePath;
		return this;
	}

	/**
	 * Whether the image is flipped horizontally
	 */
	public CollageItemConfig setFlipHorizontal(boolean flipHorizontal) {
		this.flipHorizontal = flipHorizontal;
		return this;
	}

	public void setChangeLines(JSONArray changeLines) {
		this.changeLines = changeLines;
	}

	public boolean isFlipHorizontal() {
		return flipHorizontal;
	}

	/**
	 * Path mask type: "shape" builds the cell from SVG path items, anything else from lines
	 */
	public CollageItemConfig setPathMaskType(String pathMaskType) {
		this.pathMaskType = pathMaskType;
		return this;
	}

	/**
	 * Whether the image is flipped vertically
	 * 
	 * @param flipVertical
	 *            true to flip
	 * 
	 */
	public CollageItemConfig setFlipVertical(boolean flipVertical) {
		this.flipVertical = flipVertical;
		return this;
	}

	public void setPaddingOrientation(JSONArray paddingOrientation) {
		this.paddingOrientation = paddingOrientation;
	}

	public boolean isFlipVertical() {
		return flipVertical;
	}

	public int getLayerIndex() {
		return layerIndex;
	}

	public CollageItemConfig setPathMaskData(String pathMaskData) {
		this.pathMaskData = pathMaskData;
		return this;
	}

	/**
	 * Whether the cell is drawn as a circle
	 * 
	 * @param circular
	 *            true for a circle
	 */
	public CollageItemConfig setCircular(boolean circular) {
		this.circular = circular;
		return this;
	}

	/**
	 * Whether the cell is masked by the SVG shape at maskImagePath
	 * 
	 * @param maskLayout
	 *            true to mask
	 */
	public CollageItemConfig setMaskLayout(boolean maskLayout) {
		this.maskLayout = maskLayout;
		return this;
	}

	public void setLineOrder(String lineOrder) {
		this.lineOrder = lineOrder;
	}

	/**
	 * Whether the cell is drawn as a circle
	 */
	public boolean isCircular() {
		return circular;
	}

	/**
	 * Whether the cell's outline comes from a path mask
	 * 
	 * @param pathMask
	 *            true for a path mask
	 * 
	 */
	public CollageItemConfig setPathMask(boolean pathMask) {
		this.pathMask = pathMask;
		return this;
	}

	/**
	 * Whether the cell is masked by the SVG shape at maskImagePath
	 */
	public boolean isMaskLayout() {
		return this.maskLayout;
	}

	/**
	 * SVG asset path of the mask shape
	 */
	public String getMaskImagePath() {
		return maskImagePath;
	}

	/**
	 * Whether the cell's outline comes from a path mask
	 */
	public boolean isPathMask() {
		return this.pathMask;
	}

	/**
	 * Path mask type: "shape" builds the cell from SVG path items, anything else from lines
	 */
	public String getPathMaskType() {
		return pathMaskType;
	}

	/**
	 * JSON array of the path mask's SVG items
	 */
	public String getPathMaskData() {
		return pathMaskData;
	}

	/**
	 * Comma-separated names of the lines that bound the cell
	 */
	public String getLineOrder() {
		return lineOrder;
	}

	public JSONArray getChangeLines() {
		return changeLines;
	}

	public JSONArray getPaddingOrientation() {
		return paddingOrientation;
	}
}
