package mobi.alriro.lib.collage;

/**
 * Holds layout options. count defaults to 0 and scale to 1. Setters that return this can be
 * chained, but setName and setLabel return nothing.
 */
public class ImageLayoutOptions {

	private int count = 0;
	private float scale = 1.0f;
	private String name;
	private boolean enabled;
	private boolean selected;
	private boolean locked;
	private boolean filled;
	private boolean shadow;
	private boolean stroke;
	private String label;

	public ImageLayoutOptions setScale(float scale) {
		this.scale = scale;
		return this;
	}

	public ImageLayoutOptions setCount(int count) {
		this.count = count;
		return this;
	}

	public ImageLayoutOptions setLocked(boolean locked) {
		this.locked = locked;
		return this;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getCount() {
		return count;
	}

	public ImageLayoutOptions setSelected(boolean selected) {
		this.selected = selected;
		return this;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ImageLayoutOptions setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public boolean isShadow() {
		return shadow;
	}

	public String getName() {
		return name;
	}

	public ImageLayoutOptions setFilled(boolean filled) {
		this.filled = filled;
		return this;
	}

	public ImageLayoutOptions setShadow(boolean shadow) {
		this.shadow = shadow;
		return this;
	}

	public boolean isStroke() {
		return stroke;
	}

	public String getLabel() {
		return label;
	}

	public ImageLayoutOptions setStroke(boolean stroke) {
		this.stroke = stroke;
		return this;
	}

	public float getScale() {
		return scale;
	}
}
