/*
 * Counts how often each sticker is used and keeps the counts in preferences under
 * "sticker_history". Each map key is a JSON string of name, iconPath, imagePath and locationType,
 * and each value is a decimal count. getInstance reloads the map from preferences on every call
 * and builds the singleton on the first call. The constructor drops entries whose image is gone
 * and saves the result. getItems returns the entries sorted by count, most used first, and
 * addUsage increments a count and saves at once.
 */
package mobi.alriro.stickeremoji.model;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.BitmapSource.SourceType;
import mobi.alriro.lib.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用频率统计
 * 
 * 
 */
public class StickerHistory {
	private static Context appContext;
	private static String historyKey = "sticker_history";
	private static HashMap<String, String> records;
	private static StickerHistory instance;
	private boolean empty;
	private int maxItems = 30;

	/**
	 * Counts are compared as integers, not strings. For "5" against "12", i=5 is less than j=12,
	 * so the comparator returns 1 and "12" sorts first, whereas descending string order would put
	 * "5" first.
	 */
	class UsageComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareEntries((Map.Entry<String, String>) arg0,
					(Map.Entry<String, String>) arg1);
		}

		public int compareEntries(Map.Entry<String, String> entry,
				Map.Entry<String, String> entry2) {
			int i = Integer.parseInt(entry.getValue());
			int j = Integer.parseInt(entry2.getValue());
			if (i > j) {
				return -1;
			}
			if (i < j) {
				return 1;
			}
			return 0;
		}
	}

	private StickerHistory() {
		// Relies on getInstance having loaded records beforehand. An empty map is replaced with a
		// new HashMap and marked empty, without saving.
		if (records.size() == 0) {
			records = new HashMap<String, String>();
			empty = true;
			return;
		}
		// 检查存的文件是不是都存在
		List<String> remove = new ArrayList<String>();
		// Stale keys are collected in a separate list and removed after the loop, because removing
		// from keySet while iterating it would throw ConcurrentModificationException. Asset
		// entries are checked by opening the file, and CACHE entries by checking that the file
		// exists.
		for (String str : records.keySet()) {
			InputStream input = null;
			AssetManager assets = appContext.getResources().getAssets();
			try {
				JSONObject json = new JSONObject(str);
				String iconPath = json.getString("imagePath");
				String locationType = json.getString("locationType");
				if (!locationType.equals("CACHE")) {
					input = assets.open(iconPath);
					if (input == null) {
						remove.add(str);
					}
				} else {
					File file = new File(iconPath);
					if (!file.exists()) {
						remove.add(str);
					}
				}
			} catch (Exception ex) {
				// AssetManager.open throws when an asset is missing, and JSON without the expected
				// fields throws too; both cases drop the entry here.
				remove.add(str);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		for (String key : remove) {
			records.remove(key);
		}

		if (records.size() == 0) {
			empty = true;
		}

		save();
	}

	/**
	 * The context and the map are replaced on every call, even when the instance already exists,
	 * so the map matches what was last saved. The empty flag, however, is computed only when the
	 * singleton is first built.
	 */
	public static StickerHistory getInstance(Context appContext) {
		StickerHistory.appContext = appContext;
		records = (HashMap<String, String>) PreferencesUtil.getMap(appContext, historyKey);
		if (instance == null) {
			instance = new StickerHistory();
		}
		return instance;
	}

	public List<StickerItem> getItems() {
		List<Map.Entry<String, String>> items = new ArrayList<Map.Entry<String, String>>();
		for (Map.Entry<String, String> item : records.entrySet()) {
			items.add(item);
		}
		Collections.sort(items, new UsageComparator());
		List<StickerItem> allItems = new ArrayList<StickerItem>();
		int count = 0;
		for (Map.Entry<String, String> entry : items) {
			try {
				JSONObject json = new JSONObject(entry.getKey());
				String name = json.getString("name");
				String iconPath = json.getString("iconPath");
				String imagePath = json.getString("imagePath");
				String locationType = json.getString("locationType");
				// A missing locationType field throws JSONException before this point; any value
				// other than "CACHE" is read from assets.
				SourceType type = SourceType.ASSERT;
				if (locationType != null) {
					if (locationType.equals("CACHE")) {
						type = SourceType.CACHE;
					}
				}
				StickerItem item = new StickerItem();
				item.setContext(appContext);
				item.setCacheKey(name);
				item.setAssetPath(iconPath);
				item.setSourceType(type);
				item.setImagePath(imagePath);
				item.setImageSourceType(type);
				// A CACHE entry whose file is gone is skipped, but it still counts toward the cap.
				// The loop breaks once count reaches 29, so at most 30 entries are examined and
				// fewer than 30 items may come back.
				if (!locationType.equals("CACHE") || (locationType.equals("CACHE") && new File(imagePath).exists()))
				allItems.add(item);
				if (count == maxItems - 1)
					break;
				count++;
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return allItems;
	}

	/**
	 * The sticker is matched by the exact JSON string of its four values. locationType is the enum
	 * name, such as "ASSERT" or "CACHE", which is what the constructor and getItems test against.
	 */
	public void addUsage(StickerItem item) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("name", item.getCacheKey());
		properties.put("iconPath", item.getAssetPath());
		properties.put("imagePath", item.getImagePath());
		properties.put("locationType", item.getSourceType().name());
		JSONObject json = new JSONObject(properties);
		String key = json.toString();
		String usage = records.get(key);
		if (usage == null) {
			records.put(key, "1");
		} else {
			// The count is stored as a string, so "3" becomes "4".
			records.put(key, (Integer.parseInt(usage) + 1) + "");
		}
		// Once cleared, StickerLoader group 0 reads the list instead of leaving it null.
		empty = false;

		save();
	}

	public boolean isEmpty() {
		return empty;
	}

	public void save() {
		PreferencesUtil.saveMap(appContext, historyKey, records);
	}
}
