/*
 * Fills the StickerItem list for one tab, chosen by group, entirely within the constructor. The
 * list comes from DIY file paths stored in preferences, from the usage history, or from every file
 * in one assets subfolder. getCount and getRes expose the items by position to the
 * BitmapSourceManager consumer. Failures are printed and leave the list empty, or partly filled if
 * the error happens inside a loop.
 */
package mobi.alriro.stickeremoji.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.BitmapSource.SourceType;
import mobi.alriro.lib.source.manager.BitmapSourceManager;
import mobi.alriro.lib.util.PreferencesUtil;

/**
 * Builds the sticker list for one tab. A group outside -1 to 16 leaves the list empty.
 */
public class StickerLoader implements BitmapSourceManager {

	/**
	 * This is null when group is 0 and the history is empty. getCount then returns 0, but getItem
	 * would throw.
	 */
	public List<StickerItem> items;
	public Context context;

	// group: -1 saved DIY stickers, 0 most used stickers, 1..16 asset categories
	public StickerLoader(Context context, int group) {
		this.context = context;
		items = new ArrayList<StickerItem>();
		if (group == -1) {
			try {
				// Integer.decode also accepts hex and octal forms, so "010" reads as 8. A value
				// that does not parse throws, and the catch below leaves the list empty.
				int diyCount = Integer.decode(PreferencesUtil.get(context, "diycount",
						"diycount"));
				if (diyCount > 0) {
					// Indices run from 1 to diyCount, and missing files are skipped while the
					// remaining keys keep their index. With a count of 3 and file 2 deleted, the
					// keys are diy_1 and diy_3.
					for (int i = 1; i <= diyCount; i++) {
						String path = PreferencesUtil.get(context, "diypath",
								String.valueOf(i));
						File file = new File(path);
						if (file.exists()) {
							StickerItem item = createItem("diy_" + i,
									path, path, SourceType.CACHE);
							items.add(item);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (group == 0) {
			// Each getInstance call reloads the usage map from preferences.
			if (StickerHistory.getInstance(context).isEmpty()) {
				items = null;
			} else {
				items = StickerHistory.getInstance(context).getItems();
			}
		} else if (group == 1) {
			try {
				// AssetManager.list returns bare file names, so the folder is prepended again.
				// "001.png" becomes key "emoji_001.png" with both paths "stickers/emoji/001.png";
				// the folder prefix keeps keys distinct across categories.
				String[] names = context.getAssets().list("stickers/emoji");
				for (String name : names) {
					StickerItem item = createItem("emoji_" + name,
							"stickers/emoji/" + name, "stickers/emoji/" + name,
							SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 2) {
			try {
				// Every asset group below repeats the emoji pattern with its own folder and key
				// prefix.
				String[] names = context.getAssets().list("stickers/snap");
				for (String name : names) {
					StickerItem item = createItem("snap_" + name,
							"stickers/snap/" + name, "stickers/snap/" + name,
							SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 3) {
			try {
				String[] names = context.getAssets().list("stickers/cute");
				for (String name : names) {
					StickerItem item = createItem("cute_" + name,
							"stickers/cute/" + name, "stickers/cute/" + name,
							SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 4) {
			try {
				// Group numbers follow this chain of branches, not the tab order in
				// StickerCatalog, where golden and makeup come right after fresh.
				String[] names = context.getAssets().list("stickers/fresh");
				for (String name : names) {
					StickerItem item = createItem("fresh_" + name,
							"stickers/fresh/" + name, "stickers/fresh/" + name,
							SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 5) {
			try {
				String[] names = context.getAssets().list("stickers/giddy");
				for (String name : names) {
					StickerItem item = createItem("giddy_" + name,
							"stickers/giddy/" + name, "stickers/giddy/" + name,
							SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 6) {
			try {
				String[] names = context.getAssets().list("stickers/queen");
				for (String name : names) {
					StickerItem item = createItem("queen_" + name,
							"stickers/queen/" + name, "stickers/queen/" + name,
							SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 7) {
			try {
				String[] names = context.getAssets().list("stickers/sticky");
				for (String name : names) {
					StickerItem item = createItem("sticky_" + name,
							"stickers/sticky/" + name,
							"stickers/sticky/" + name, SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 8) {
			try {
				String[] names = context.getAssets().list("stickers/summer");
				for (String name : names) {
					StickerItem item = createItem("summer_" + name,
							"stickers/summer/" + name,
							"stickers/summer/" + name, SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 9) {
			try {
				String[] names = context.getAssets().list("stickers/decorate");
				for (String name : names) {
					StickerItem item = createItem("decorate_" + name,
							"stickers/decorate/" + name,
							"stickers/decorate/" + name, SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 10) {
			try {
				String[] names = context.getAssets().list("stickers/writing");
				for (String name : names) {
					StickerItem item = createItem("writing_" + name,
							"stickers/writing/" + name,
							"stickers/writing/" + name, SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if (group == 11) {
			try {
			// Same pattern for the girl folder, which is group 11.
			String[] names = context.getAssets().list("stickers/girl");
			for (String name : names) {
				StickerItem item = createItem("girl_" + name,
						"stickers/girl/" + name, "stickers/girl/" + name,
						SourceType.ASSERT);
				items.add(item);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}}else if (group == 12) {
			try {
				String[] names = context.getAssets().list("stickers/cartoon");
				for (String name : names) {
					StickerItem item = createItem("cartoon_" + name,
							"stickers/cartoon/" + name,
							"stickers/cartoon/" + name, SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 13) {
			try {
				String[] names = context.getAssets().list("stickers/amoji");
				for (String name : names) {
					StickerItem item = createItem("amoji_" + name,
							"stickers/amoji/" + name, "stickers/amoji/" + name,
							SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 14) {
			try {
				String[] names = context.getAssets().list("stickers/pixel");
				for (String name : names) {
					StickerItem item = createItem("pixel_" + name,
							"stickers/pixel/" + name, "stickers/pixel/" + name,
							SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 15) {
			try {
				String[] names = context.getAssets().list("stickers/makeup");
				for (String name : names) {
					StickerItem item = createItem("makeup_" + name,
							"stickers/makeup/" + name,
							"stickers/makeup/" + name, SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (group == 16) {
			try {
				// Golden is the last group; any other number matches no branch and leaves the list
				// empty.
				String[] names = context.getAssets().list("stickers/golden");
				for (String name : names) {
					StickerItem item = createItem("golden_" + name,
							"stickers/golden/" + name,
							"stickers/golden/" + name, SourceType.ASSERT);
					items.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		// The null check covers the empty-history case from group 0.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public BitmapSource getRes(int position) {
		// Same lookup as getItem, returned under the BitmapSource type that the manager interface
		// requires.
		return getItem(position);
	}

	/**
	 * Overwritten by every createItem call, so it holds the type of the last item created; it is
	 * read only inside createItem.
	 */
	private SourceType sourceType = SourceType.ASSERT;

	public StickerItem createItem(String key, String assetPath,
			String imagePath, SourceType type) {
		this.sourceType = type;
		StickerItem item = new StickerItem();
		item.setContext(context);
		item.setCacheKey(key);
		item.setAssetPath(assetPath);
		item.setSourceType(sourceType);
		item.setImagePath(imagePath);
		item.setImageSourceType(sourceType);
		return item;
	}

	public StickerItem getItem(int position) {
		// There is no bounds or null check; callers should stay below getCount().
		return items.get(position);
	}

}
