/*
 * Static holder shared across the process: the current category's sticker items and a list of grid
 * adapters.
 */
package mobi.alriro.stickeremoji.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 当前分类的数据
 * </p>
 */
public class StickerData {
	public static List<StickerItem> items;
	public static List<StickerGridAdapter> categories = new ArrayList<StickerGridAdapter>();
}
