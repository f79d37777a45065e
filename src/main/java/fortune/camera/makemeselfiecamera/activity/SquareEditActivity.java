/*
 * Shows a photo in a square frame that can be toggled between two display types, then renders it
 * and shares it to Instagram. onCreate reads the "uri" extra and loads the picture asynchronously,
 * handing it to the layout through ImageHandler. It then sizes the layout to a screen-width square
 * and sizes a bottom strip to the navigation bar height. The enter button opens ShareCopyDialog,
 * whose onCopied callback posts the render-and-share step to the same handler. onDestroy releases
 * squareLayout and sets it to null.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.view.ShareCopyDialog;
import fortune.camera.makemeselfiecamera.widget.SquareLayout;

import mobi.alriro.lib.bitmap.BitmapCallback;
import mobi.alriro.lib.bitmap.BitmapLoaderHelper;
import mobi.alriro.lib.share.InstagramShare;
import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.cache.BitmapCache;
import mobi.alriro.lib.util.ScreenUtil;

public class SquareEditActivity extends BaseProgressActivity {

	private FrameLayout backButton, enterButton, squareButton;
	private ImageView squareImage;
	private SquareLayout squareLayout;
	private Bitmap bitmap;
	private ShareCopyDialog saveDialog;

	private String uriString;
	private Uri uri;

	private Handler imageHandler = new ImageHandler();

	/**
	 * Starts from the framework's config_showNavigationBar resource. The qemu.hw.mainkeys system
	 * property, read through reflection on SystemProperties, then overrides it: "1" means hardware
	 * keys and no bar, "0" forces a bar, and any other value keeps the resource's answer. If
	 * reflection fails, the error is printed and the resource's answer stands.
	 */
	private static boolean hasNavigationBar(Context context) {
		boolean has = false;
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			has = resources.getBoolean(id);
		}
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				has = false;
			} else if ("0".equals(navBarOverride)) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return has;
	}

	private void initViews() {
		saveDialog = new ShareCopyDialog(this, R.style.dialog);
		saveDialog.setActivity(this);
		squareImage = findViewById(R.id.img_square);
		backButton = findViewById(R.id.btn_square_back);
		enterButton = findViewById(R.id.btn_square_enter);
		squareButton = findViewById(R.id.btn_square);
		squareLayout = findViewById(R.id.layout_square);

		// Width and height are both the screen width, so the frame is a square as wide as the
		// display, centred in its parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenWidth(this));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		squareLayout.setLayoutParams(params);
		// bitmap is still null here while the load is pending; ImageHandler sets the image again
		// once it arrives.
		squareLayout.setSquareViewImage(bitmap);

		squareButton.setOnClickListener(new ToggleClickListener());
		backButton.setOnClickListener(new BackClickListener());
		enterButton.setOnClickListener(new DialogClickListener());
	}

	class DialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			showSaveDialog();
		}
	}

	private void showSaveDialog() {
		saveDialog.setListener(new DialogCallback());
		saveDialog.show();
	}

	class DialogCallback implements ShareCopyDialog.CopyCallback {

		@Override
		public void onCopied() {

			// Saving is posted to imageHandler rather than run inline, so it happens on that
			// handler's thread after the dialog callback returns.
			imageHandler.post(new ApplyRunnable());
		}

		class ApplyRunnable implements Runnable {

			@Override
			public void run() {
				saveImage();
			}
		}
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			finish();
		}
	}

	class ToggleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			squareLayout.toggleDisplayType();
			if (squareLayout.isFilled()) {
				squareImage.setImageResource(R.drawable.btn_square_fill_selector);
			} else {
				squareImage.setImageResource(R.drawable.btn_square_blurry_selector);
			}
		}
	}

	private void setupBottomBar() {
		// Stays 0 when the platform has no navigation_bar_height dimension or no navigation bar,
		// which gives the strip zero height.
		int navigationBarHeight = 0;

		Resources resources = getResources();
		int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resId > 0) {
			if (hasNavigationBar(this)) {
				navigationBarHeight = resources.getDimensionPixelSize(resId);
			}
		}

		View navigationView = findViewById(R.id.bg_bar);
		LinearLayout.LayoutParams layouts = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this), navigationBarHeight);
		layouts.gravity = Gravity.BOTTOM;
		navigationView.setLayoutParams(layouts);
		navigationView.setBackgroundColor(Color.parseColor("#f4f4f4"));
	}

	public void saveImage() {
		// Rendered with a side no larger than getMaxBitmapSide, the same cap used when loading the
		// photo.
		Bitmap bit = squareLayout.createSquareBitmap(DeviceUtils.getMaxBitmapSide());
		InstagramShare.shareToInstagram(this, bit, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_edit);
		uriString = getIntent().getStringExtra("uri");
		// Parsed before the check below, but the Uri is used only on the loading branch.
		uri = Uri.parse(uriString);
		// The "edit" extra means the image is already held in BitmapCache.resultBitmap, so nothing is
		// loaded.
		if ("edit".equals(uriString)) {
			bitmap = BitmapCache.resultBitmap;
		} else {
			BitmapLoaderHelper.loadBitmap(this, uri, DeviceUtils.getMaxBitmapSide(), new BitmapLoadCallback());
		}
		initViews();
        setupBottomBar();
	}

	class BitmapLoadCallback implements BitmapCallback {

		@Override
		public void onBitmapLoaded(Bitmap bit) {
			bitmap = bit;
			if (bitmap == null) {
				// When the loader yields nothing, the extra is treated as a plain file path and
				// decoded directly, which returns null if that also fails.
				bitmap = BitmapFactory.decodeFile(uriString);
			}
			// The handler was created on the thread that built the activity, so the layout is
			// updated there whichever thread runs this callback.
			imageHandler.sendEmptyMessage(1);
		}
	}

	class ImageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					// A photo that loads after onDestroy has no layout left to show it.
					if (squareLayout != null) {
						squareLayout.setSquareViewImage(bitmap);
					}
					break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Setting the field to null after release is what the check in ImageHandler relies on.
		if (squareLayout != null) {
			squareLayout.release();
			squareLayout = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity, and the event still goes to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
