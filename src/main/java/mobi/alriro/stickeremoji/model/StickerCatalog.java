/*
 * Builds the ordered list of sticker tabs and serves them by position through getCount and getRes.
 * Each tab is a StickerItem whose cache key is the tab label and whose thumbnail and full image
 * are the same asset file. An optional DIY tab sits at index 0, and addRecent can later prepend a
 * Recent tab, shifting every tab position by one. Without DIY there are 16 tabs, with it 17.
 */
package mobi.alriro.stickeremoji.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.BitmapSource.SourceType;
import mobi.alriro.lib.resource.LoadableBitmapSource;
import mobi.alriro.lib.source.manager.BitmapSourceManager;
import mobi.alriro.stickeremoji.model.StickerGridAdapter.StickerCategory;

public class StickerCatalog implements BitmapSourceManager {

	static final boolean ENABLED = true;
	private List<LoadableBitmapSource> stickers = new ArrayList<LoadableBitmapSource>();
	private Context context;

	public StickerCatalog(Context context,boolean withDiy) {
		this.context = context;
		// With withDiy set, the DIY tab takes index 0 and every later tab shifts down by one. It
		// is the only cacheable entry.
		if (withDiy) {
			stickers.add(createItem("DIY Sticker",
					"stickers/cutout/icon_cut.png",
					"stickers/cutout/icon_cut.png", StickerCategory.CUTOUT,
					true));
		}
		// Every tab passes the same file as asset path and image path, so one image serves as both
		// thumbnail and full picture.
		stickers.add(createItem("Emoji", "stickers/emoji/001.png",
				"stickers/emoji/001.png", StickerCategory.EMOJI, false));
		stickers.add(createItem("Popular", "stickers/snap/18.png",
		"stickers/snap/18.png", StickerCategory.SNAP, false));
		stickers.add(createItem("Smiley", "stickers/cute/01.png",
		"stickers/cute/01.png", StickerCategory.CUTE, false));
		stickers.add(createItem("Sweet", "stickers/fresh/01.png",
				"stickers/fresh/01.png", StickerCategory.FRESH, false));
		stickers.add(createItem("Golden", "stickers/golden/06.png",
				"stickers/golden/06.png", StickerCategory.GOLDEN, false));
		stickers.add(createItem("Makeup", "stickers/makeup/50.png",
				"stickers/makeup/50.png", StickerCategory.MAKEUP, false));
		stickers.add(createItem("Giddy", "stickers/giddy/01.png",
				"stickers/giddy/01.png", StickerCategory.GIDDY, false));
		stickers.add(createItem("Queen", "stickers/queen/13.png",
				"stickers/queen/13.png", StickerCategory.QUEEN, false));
		stickers.add(createItem("Sticky", "stickers/sticky/01.png",
				"stickers/sticky/01.png", StickerCategory.STICKY, false));
		stickers.add(createItem("Summer", "stickers/summer/01.png",
				"stickers/summer/01.png", StickerCategory.SUMMER, false));
		stickers.add(createItem("Decorate", "stickers/decorate/01.png",
				"stickers/decorate/01.png", StickerCategory.DECORATE, false));
		stickers.add(createItem("Writing", "stickers/writing/01.png",
				"stickers/writing/01.png", StickerCategory.WRITING, false));
		stickers.add(createItem("Girl", "stickers/girl/01.png",
				"stickers/girl/01.png", StickerCategory.GIRL, false));
		stickers.add(createItem("Cartoon", "stickers/cartoon/01.png",
				"stickers/cartoon/01.png", StickerCategory.CARTOON, false));
		stickers.add(createItem("Amoji", "stickers/amoji/01.png",
				"stickers/amoji/01.png", StickerCategory.AMOJI, false));
		stickers.add(createItem("Pixel", "stickers/pixel/01.png",
				"stickers/pixel/01.png", StickerCategory.PIXEL, false));
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public BitmapSource getRes(int position) {
		// There is no bounds check: position must lie in 0..getCount()-1, otherwise List.get
		// throws IndexOutOfBoundsException.
		return stickers.get(position);
	}

	/**
	 * Both source types are set to ASSERT, so StickerItem decodes these icons from the app assets;
	 * only the cacheable flag differs between tabs.
	 */
	protected StickerItem createItem(String key, String assetPath,
			String imagePath, StickerCategory category, boolean cacheable) {
		StickerItem item = new StickerItem();
		item.setContext(context);
		item.setCacheKey(key);
		item.setAssetPath(assetPath);
		item.setSourceType(SourceType.ASSERT);
		item.setImagePath(imagePath);
		item.setCategory(category);
		item.setImageSourceType(SourceType.ASSERT);
		item.setCacheable(cacheable);
		return item;
	}

	/**
	 * Only index 0 is checked, so repeated calls add a single Recent tab. With DIY on, the count
	 * goes from 17 to 18 and DIY moves to index 1. The list is never empty here because the
	 * constructor always adds 16 tabs.
	 */
	public void addRecent() {
		if (!"Recent".equals(stickers.get(0).getCacheKey())) {
			stickers.add(0, createItem("Recent", "stickers/recent/recent_heart.png",
					"stickers/recent/recent_heart.png", StickerCategory.RECENT, false));
		}
	}

}
