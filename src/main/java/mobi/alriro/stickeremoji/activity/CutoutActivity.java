/*
 * Lets the user cut a region out of an image and hands it back as a sticker. onCreate takes the
 * image Uri from a shared image or from a "uri" string extra, and onResume loads it into the
 * CutoutLayout while a progress indicator shows. The draw and shape buttons switch the layout
 * between free drawing and a mask picked from a ShapeLayout panel at the bottom. Confirm saves the
 * cut result on a worker thread, records its path in preferences and posts to ResultHandler, which
 * returns the sticker list through the static StickerData.items and finishes.
 */
package mobi.alriro.stickeremoji.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.cutoutlayout.view.CutoutView;
import mobi.alriro.cutoutlayout.widget.CutoutLayout;
import mobi.alriro.cutoutlayout.widget.ShapeLayout;
import mobi.alriro.cutoutlayout.widget.adapter.ShapeAdapter;
import mobi.alriro.lib.bitmap.BitmapCallback;
import mobi.alriro.lib.bitmap.BitmapLoaderHelper;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.io.ImageFiles;
import mobi.alriro.lib.util.PreferencesUtil;
import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.LoadableBitmapSource;
import mobi.alriro.stickeremoji.model.StickerData;
import mobi.alriro.stickeremoji.model.StickerItem;

/**
 * 图片抠图Activity
 */
public class CutoutActivity extends BaseProgressActivity {
	/**
	 * Draw and shape work as a two-way toggle: the active one is painted blue (#4285f4) and the
	 * other transparent.
	 */
	private FrameLayout backButton, cutoutButton, drawButton, shapeButton;
	/**
	 * Layer that holds the first-run hint overlay.
	 */
	private FrameLayout contentLayer;
	/**
	 * Stays null when no image came in, and then onResume loads nothing.
	 */
	private Uri imageUri;
	private CutoutLayout cutoutLayout;
	private String savedPath;
	/**
	 * Kept so it can be recycled before the next save and in onDestroy.
	 */
	private Bitmap resultBitmap;

	/**
	 * Stickers built by saves; returnStickers hands back a copy of this list.
	 */
	private List<StickerItem> stickers = new ArrayList<StickerItem>();
	/**
	 * Null while no panel is attached. Each path that removes the panel resets it, so the next
	 * showShapePanel builds a new one.
	 */
	private ShapeLayout shapePanel;
	/**
	 * Created with the activity on the main thread, so the message from the save thread is handled
	 * on that thread.
	 */
	private Handler handler = new ResultHandler();

	private void initViews() {
		contentLayer = findViewById(R.id.cutout_content);
		// checkFirstRun also marks the hint as seen, so the overlay appears only on the first run.
		if (checkFirstRun()) {
			showHintOverlay();
		}
		cutoutLayout = findViewById(R.id.layout_cutout);
		backButton = findViewById(R.id.btn_cutoutback);
		cutoutButton = findViewById(R.id.btn_cutout);
		drawButton = findViewById(R.id.btn_draw);
		shapeButton = findViewById(R.id.btn_shape);

		// Draw is the starting mode, so its button starts highlighted.
		drawButton.setBackgroundColor(Color.parseColor("#4285f4"));
		drawButton.setOnClickListener(new DrawClickListener());
		shapeButton.setOnClickListener(new ShapeClickListener());
		backButton.setOnClickListener(new BackClickListener());
		cutoutButton.setOnClickListener(new ConfirmClickListener());
		cutoutLayout.setOnPointerMoveListener(new CutoutPointerListener());
	}

	private void showShapePanel() {
		if (shapePanel == null) {
			shapePanel = new ShapeLayout(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			cutoutLayout.addView(shapePanel, params);
			// Only a newly built panel loads the first asset shape as the mask and turns drawing
			// off. A panel that was only hidden is shown again without this reset.
			cutoutLayout.setMaskBitmap(BitmapUtils.loadAssetBitmap(
					getResources(), "shape/res/01.png", 1));
			cutoutLayout.setDraw(false);
		}
		// The panel stays invisible until the runnable slides it in after 100 ms. The slide starts
		// from getHeight(), which is zero until the panel has been laid out.
		shapePanel.setVisibility(View.INVISIBLE);
		handler.postDelayed(new ShowPanelRunnable(), 100);
		shapePanel.setOnShapeClickListener(new MaskSelectListener());
	}

	private void showHintOverlay() {
		contentLayer.setVisibility(View.VISIBLE);
		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.ic_launcher);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		contentLayer.addView(view, params);
		contentLayer.setBackgroundColor(Color.parseColor("#99000000"));

		contentLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				contentLayer.setVisibility(View.GONE);
			}
		});
	}

	private boolean checkFirstRun() {
		String value = PreferencesUtil.get(getApplicationContext(), "first",
				"first");
		// Only the stored value "1" counts as seen. Any other value, including the default, makes
		// this a first run.
		if ("1".equals(value)) {
			return false;
		}
		markFirstRunDone();
		return true;
	}

	private void markFirstRunDone() {
		PreferencesUtil.save(getApplicationContext(), "first", "first", "1");
	}

	public void returnStickers(List<StickerItem> list) {
		Intent intent = new Intent();
		// The list travels through a static field rather than the Intent. The copy keeps later
		// changes to stickers out of it, and the caller recognises the result by code 4097.
		StickerData.items = new ArrayList<StickerItem>(list); // 传输图片信息List
		setResult(4097, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cutout);
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// A share needs an image MIME type and a stream Uri, and a share without the stream shows
		// a warning and finishes. Any other intent may pass the Uri as a "uri" string extra.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri == null) {
					Toast.makeText(this, R.string.warning_no_image,
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		} else if (intent != null) {
			String uri = intent.getStringExtra("uri");
			if (uri != null) {
				imageUri = Uri.parse(uri);
			}
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the activity loads the image again.
		if (imageUri != null) {
			showProgress();
			BitmapLoaderHelper.loadBitmap(this, imageUri, 800,
					new BitmapLoadCallback());
		}
	}

	class BitmapLoadCallback implements BitmapCallback {
		@Override
		public void onBitmapLoaded(Bitmap bitmap) {
			hideProgress();
			if (cutoutLayout != null) {
				cutoutLayout.setEditBitmap(bitmap);
			}
		}
	}

	class ShowPanelRunnable implements Runnable {
		@Override
		public void run() {
			// Draw or confirm may have removed the panel within the 100 ms.
			if (shapePanel == null) {
				return;
			}
			TranslateAnimation anim = new TranslateAnimation(0, 0,
					shapePanel.getHeight(), 0);
			anim.setDuration(200);
			shapePanel.startAnimation(anim);
			shapePanel.setVisibility(View.VISIBLE);
		}
	}

	class MaskSelectListener implements ShapeAdapter.OnShapeClickListener {
		@Override
		public void onItemClick(View view, int position) {
			// Each shape item view carries its LoadableBitmapSource as its tag, and the mask is
			// loaded from it on every tap.
			cutoutLayout.setMaskBitmap(((LoadableBitmapSource) view.getTag())
					.loadBitmap());
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}

	class ConfirmClickListener implements View.OnClickListener {

		class SaveTask implements Runnable {
			@Override
			public void run() {
				showProgress();
				// Runs off the main thread. The previous result is freed before the new one takes
				// its place.
				if (resultBitmap != null && !resultBitmap.isRecycled()) {
					resultBitmap.recycle();
					resultBitmap = null;
				}

				resultBitmap = cutoutLayout.getResultBitmap();
				String name = getResources().getString(R.string.app_name);
				// The file name is the current time in milliseconds, inside a folder named after
				// the app at the root of external storage.
				savedPath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + name + "/" + System.currentTimeMillis()
						+ ".jpg";
				File folder = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/" + name);
				if (!folder.exists()) {
					// mkdir creates only the last level, which is enough because the storage root
					// already exists.
					folder.mkdir();
				}

				ImageFiles.savePngTo(savedPath, resultBitmap);
				// 把路径放到List里面
				int count = 0;
				try {
					count = Integer.decode(PreferencesUtil.get(
							getApplicationContext(), "diycount", "diycount"));
				} catch (Exception e) {
				}

				count++;
				PreferencesUtil.save(getApplicationContext(), "diycount", "diycount",
						"" + count);
				PreferencesUtil.save(getApplicationContext(), "diypath",
						String.valueOf(count), savedPath);
				// The sticker points at the saved file both as its source and as its image, both
				// of type CACHE.
				StickerItem sticker = new StickerItem();
				sticker.setCacheKey("diy");
				sticker.setSourceType(BitmapSource.SourceType.CACHE);
				sticker.setImageSourceType(BitmapSource.SourceType.CACHE);
				sticker.setAssetPath(savedPath);
				sticker.setImagePath(savedPath);
				stickers.add(sticker);

				// Message 1 makes the main thread hide the progress indicator and return the
				// stickers.
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onClick(View view) {
			// Confirm always closes the shape panel first, sliding it down by its own height while
			// it is removed.
			if (shapePanel != null) {
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
						shapePanel.getHeight());
				anim.setDuration(200);
				shapePanel.startAnimation(anim);
				cutoutLayout.removeView(shapePanel);
				shapePanel = null;
			}

			// When the layout is not ready, the click only closes the panel. The button stays
			// disabled once a save starts, so a second tap starts no second save.
			if (cutoutLayout.isReady() && cutoutButton.isEnabled()) {
				cutoutButton.setEnabled(false);
				new Thread(new SaveTask()).start();
			}
		}
	}

	class ShapeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			drawButton.setBackgroundColor(Color.parseColor("#00000000"));
			shapeButton.setBackgroundColor(Color.parseColor("#4285f4"));
			showShapePanel();
		}
	}

	class DrawClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			drawButton.setBackgroundColor(Color.parseColor("#4285f4"));
			shapeButton.setBackgroundColor(Color.parseColor("#00000000"));
			cutoutLayout.setDraw(true);
			if (shapePanel != null) {
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
						shapePanel.getHeight());
				anim.setDuration(200);
				shapePanel.startAnimation(anim);
				cutoutLayout.removeView(shapePanel);
				shapePanel = null;
			}
		}
	}

	class CutoutPointerListener implements CutoutView.PointerMoveListener {
		@Override
		public void onPointerMove() {
			// Pointer movement on the cutout only hides the panel. It stays attached, so the shape
			// button shows it again without rebuilding it.
			if (shapePanel != null
					&& shapePanel.getVisibility() == View.VISIBLE) {
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
						shapePanel.getHeight());
				anim.setDuration(200);
				shapePanel.startAnimation(anim);
				shapePanel.setVisibility(View.INVISIBLE);
			}
		}
	}

	class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 only hides the progress indicator. Message 1 also ends the activity with
			// the result.
			switch (msg.what) {
			case 0:
				hideProgress();
				break;
			case 1:
				hideProgress();
				returnStickers(stickers);
				break;
			}
		}
	}
}
