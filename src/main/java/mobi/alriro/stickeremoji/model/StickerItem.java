/*
 * A bitmap source for one sticker that decodes either from assets or from a file path, depending
 * on its image source type. Sample sizes follow StickerActivity.highMemory. loadBitmap decodes the
 * full image, while getBitmap decodes a smaller copy: assets at 2 or 4, and cached files from the
 * asset path at 3. ONLINE sources, and other types in loadBitmap, fall back to
 * LoadableBitmapSource. A parcel round trip gets its context from StickerGridAdapter and does not
 * carry the category.
 */
package mobi.alriro.stickeremoji.model;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.resource.BitmapSource.SourceType;
import mobi.alriro.lib.resource.LoadableBitmapSource;
import mobi.alriro.stickeremoji.activity.StickerActivity;
import mobi.alriro.stickeremoji.model.StickerGridAdapter.StickerCategory;

/**
 * Sticker bitmap source. assetPath is the thumbnail and imagePath the full image. Only the cache
 * key and both paths are parceled.
 */
public class StickerItem extends LoadableBitmapSource implements Parcelable {

	private StickerCategory category;

	public StickerItem() {

	}

	public StickerItem(Parcel in) {
		// The three strings are read in the order writeToParcel writes them. Both source types
		// become ASSERT, whatever they were when the item was written.
		setContext(StickerGridAdapter.getAppContext());
		setCacheKey(in.readString());
		setAssetPath(in.readString());
		setSourceType(SourceType.ASSERT);
		setImagePath(in.readString());
		setImageSourceType(SourceType.ASSERT);
	}

	/**
	 * A sample size of n keeps every n-th pixel in each dimension, so 4 gives a quarter of the
	 * width and height, one sixteenth of the pixels. Returns null if the asset cannot be opened.
	 */
	public static Bitmap decodeAsset(Resources resource, String path,
			int sampleSize) {
		AssetManager assets = resource.getAssets();
		Bitmap bitmap = null;
		try {
			InputStream is = assets.open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public Bitmap loadBitmap() {
		Bitmap bitmap = null;
		if (imageSourceType == SourceType.ASSERT) {
			// Full-size asset image at sample size 1 on high-memory devices, halved otherwise.
			bitmap = BitmapUtils.getImageFromAssets(this.getResources(), imagePath,
					StickerActivity.highMemory ? 1 : 2);
		} else if (imageSourceType == SourceType.CACHE) {

			BitmapFactory.Options bfo = new BitmapFactory.Options();

			bfo.inJustDecodeBounds = true;
			bfo.inSampleSize = 1;
			bfo.inPurgeable = true;
			bfo.inInputShareable = true;

			// By the time decodeFile runs, inJustDecodeBounds is false again, so this returns the
			// full pixels of imagePath at sample size 1.
			bfo.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(this.getImagePath(), bfo);
		} else {
			return super.loadBitmap();
		}

		return bitmap;
	}

	public void setCategory(StickerCategory category) {
		this.category = category;
	}

	@Override
	public Bitmap getBitmap() {
		// For CACHE items, the smaller copy is decoded from assetPath. DIY items from
		// StickerLoader set that to the same file as imagePath.
		if (this.getImageSourceType() == SourceType.ONLINE)
			return super.getBitmap();
		else if (getImageSourceType() == SourceType.CACHE) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();

			bfo.inJustDecodeBounds = true;
			// BitmapFactory rounds a sample size that is not a power of two down, so 3 behaves as
			// 2.
			bfo.inSampleSize = 3;
			bfo.inPurgeable = true;
			bfo.inInputShareable = true;

			bfo.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(this.getAssetPath(), bfo);
		} else {
			if (StickerActivity.highMemory) {
				return decodeAsset(this.getResources(), this.getImagePath(), 2);
			} else {
				return decodeAsset(this.getResources(), this.getImagePath(), 4);
			}
		}
	}

	public StickerCategory getCategory() {
		return category;
	}

	/**
	 * The tab's badge. Nothing marks a sticker tab as new, so it stays hidden.
	 */
	public boolean isShowTips() {
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order (key, assetPath, imagePath) must stay in step with the Parcel
		// constructor.
		out.writeString(this.getCacheKey());
		out.writeString(this.getAssetPath());
		out.writeString(this.getImagePath());
	}

	/**
	 * Android looks up a Parcelable's creator through this static field named CREATOR.
	 */
	public static final Parcelable.Creator<StickerItem> CREATOR = new StickerCreator();

	static class StickerCreator implements Parcelable.Creator<StickerItem> {

		@Override
		public StickerItem createFromParcel(Parcel in) {
			return readItem(in);
		}

		@Override
		public StickerItem[] newArray(int size) {
			return createArray(size);
		}

		public StickerItem readItem(Parcel in) {
			return new StickerItem(in);
		}

		public StickerItem[] createArray(int size) {
			return new StickerItem[size];
		}
	}

}
