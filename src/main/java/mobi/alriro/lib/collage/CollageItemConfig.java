package mobi.alriro.lib.collage;

import org.json.JSONArray;

/**
 * Configuration for one collage item. Most setters return this for chaining. setPointArray,
 * setExtraArray and setTagName return void and break a chain.
 */
public class CollageItemConfig {

	/**
	 * This stays -1 until setLayerIndex is called.
	 */
	private int layerIndex = -1;

	private String text;
	private boolean enabled = false;
	private String imagePath;
	private boolean visible = false;

	private String title;
	private String tagName;

	/**
	 * The arrays are stored by reference, so later changes made by the caller are visible here.
	 */
	private JSONArray pointArray;
	private JSONArray extraArray;

	private boolean locked = false;

	private boolean flagged = false;
	private boolean selectable = false;

	/**
	 * 放在第几层
	 */
	public CollageItemConfig setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
		return this;
	}

	/**
	 * 文本
	 */
	public CollageItemConfig setText(String text) {
		this.text = text;
		return this;
	}

	/**
	 * 是否可编辑的
	 */
	public CollageItemConfig setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public void setPointArray(JSONArray pointArray) {
		this.pointArray = pointArray;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 图片路径
	 */
	public CollageItemConfig setImagePath(String imagePath) {
		this.imagePath = imagePath;
		return this;
	}

	/**
	 * 是否锁定
	 * 
	 * @param locked
	 *            真为锁定，假为不锁定
	 * 
	 */
	public CollageItemConfig setLocked(boolean locked) {
		this.locked = locked;
		return this;
	}

	public void setExtraArray(JSONArray extraArray) {
		this.extraArray = extraArray;
	}

	public boolean isLocked() {
		return locked;
	}

	public int getLayerIndex() {
		return layerIndex;
	}

	public CollageItemConfig setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * 是否可见
	 * 
	 * @param visible
	 *            真为可见，假为不可见
	 */
	public CollageItemConfig setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/**
	 * 是否标记
	 * 
	 * @param flagged
	 *            真为标记，假为不标记
	 */
	public CollageItemConfig setFlagged(boolean flagged) {
		this.flagged = flagged;
		return this;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * 是否可见
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 是否可选中
	 * 
	 * @param selectable
	 *            真为可选中，假为不可选中
	 * 
	 */
	public CollageItemConfig setSelectable(boolean selectable) {
		this.selectable = selectable;
		return this;
	}

	/**
	 * 是否标记
	 */
	public boolean isFlagged() {
		return this.flagged;
	}

	/**
	 * 文本
	 */
	public String getText() {
		return text;
	}

	/**
	 * 是否可选中
	 */
	public boolean isSelectable() {
		return this.selectable;
	}

	/**
	 * 图片路径
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * 标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 标签名
	 */
	public String getTagName() {
		return tagName;
	}

	public JSONArray getPointArray() {
		return pointArray;
	}

	public JSONArray getExtraArray() {
		return extraArray;
	}
}
