/*
 * Holds one collage's state: background options, enabled and draggable flags, and lists of pieces,
 * lines, stickers and controls. The add methods skip null arguments, and the getters return the
 * live lists, so changing a returned list changes the layout. Only the enabled flag is read and
 * written under the object's lock. clearPieceImage also needs a CollageView set beforehand.
 */
package mobi.alriro.lib.collage.json;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.ImageLayoutOptions;
import mobi.alriro.lib.collage.shape.GroupShape;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.collage.shape.ImageSlot;
import mobi.alriro.lib.collage.shape.LayoutGroup;
import mobi.alriro.lib.collage.shape.LayoutLine;
import mobi.alriro.lib.collage.shape.LineShape;

/**
 * 一个拼图
 */
public class PuzzleLayout {

	// 背景设置
	private ImageLayoutOptions extras;
	// 背景图片的路径
	private String backgroundPath;
	/**是否启用*/
	private boolean enabled = true;
	/**是否启用拖拽*/
	private boolean draggable = true;
	/**
	 * Every list starts empty and is never replaced, so getters never return null.
	 */
	private List<LayoutGroup> horizontalControls = new ArrayList<>();
	private List<ImageLayoutView> pieces = new ArrayList<>();
	private List<LayoutLine> lines = new ArrayList<>();
	private List<ImageSlot> stickers = new ArrayList<>();
	private List<LineShape> tiltControls = new ArrayList<>();
	private List<GroupShape> verticalControls = new ArrayList<>();
	private CollageView collageView;
	/**
	 * Stays 0 until setScale is called.
	 */
	private float scale;

	public List<ImageLayoutView> getPieces() {
		return pieces;
	}

	public PuzzleLayout() {

	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setBackgroundPath(String backgroundPath) {
		this.backgroundPath = backgroundPath;
	}

	public void setCollageView(CollageView collageView) {
		this.collageView = collageView;
	}

	public void addHorizontalControl(LayoutGroup controlItem){
		if (controlItem != null) {
			horizontalControls.add(controlItem);
		}
	}

	public void addPiece(ImageLayoutView pieceItem) {
		if (pieceItem != null) {
			pieces.add(pieceItem);
		}
	}

	public void addLine(LayoutLine lineItem) {
		if (lineItem != null) {
			lines.add(lineItem);
		}
	}

	public void addSticker(ImageSlot stickerItem) {
		if (stickerItem != null) {
			stickers.add(stickerItem);
		}
	}

	public void addTiltControl(LineShape controlItem) {
		if (controlItem != null) {
			tiltControls.add(controlItem);
		}
	}

    public void addVerticalControl(GroupShape controlItem) {
		if (controlItem != null) {
			verticalControls.add(controlItem);
		}
	}

	public void setExtras(ImageLayoutOptions extras) {
		this.extras = extras;
	}

	/**
	 * Synchronized with isEnabled, so a value written on one thread is seen by another thread that
	 * reads through isEnabled.
	 */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public List<LayoutLine> getLines() {
		return lines;
	}

	/**
	 * collageView must be set first, or this throws NullPointerException; createPreview runs
	 * before the piece's bitmap is cleared.
	 */
	public void clearPieceImage(ImageLayoutView pieceItem) {
		collageView.setDragLayout(pieceItem.createPreview());
		pieceItem.setImageBitmap(null);
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public List<LayoutGroup> getHorizontalControls() {
		return horizontalControls;
	}

	public List<GroupShape> getVerticalControls() {
		return verticalControls;
	}

	public List<LineShape> getTiltControls() {
		return tiltControls;
	}

	public List<ImageSlot> getStickers() {
		return stickers;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public ImageLayoutOptions getExtras() {
		return extras;
	}

	public String getBackgroundPath() {
		return backgroundPath;
	}

	public float getScale() {
		return scale;
	}
}
