/*
 * Start screen that routes each button to another screen and works out the area available to
 * collage layouts. The gallery is opened in three modes through the "start_activity_key" extra: 3
 * for preview, 1 for collage and 2 for a single pick whose result comes back to onActivityResult
 * and is forwarded to SingletonEditActivity. onCreate wires the buttons and sets the ScaleManager
 * screen size. onResume re-enters immersive mode and starts a background preload each time.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.application.BananaApp;

import mobi.alriro.lib.collage.ScaleManager;
import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.stickeremoji.model.StickerGridAdapter;
import mobi.alriro.stickeremoji.model.StickerHistory;

@SuppressLint("NewApi")public class HomeActivity extends BaseProgressActivity {

  private ImageView editorButton, faceButton, collageButton, creationButton, galleryButton, selfieButton, moreButton;
  /**
   * The flags build up with the API level, but they are only applied on KitKat and later; on older
   * versions the computed flags are not used.
   */
  private void enterImmersiveMode() {
    final View decorView = getWindow().getDecorView();
    //隐藏NavigationBar
    int flag = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      flag = flag | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      flag = flag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      decorView.setSystemUiVisibility(flag);
    }
  }

  /**
   * The requestCode is not checked. Any RESULT_OK result is treated as the single-pick URI from
   * EditorPickListener and passed to SingletonEditActivity.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      String resultUri = data.getStringExtra("select_single_result_key");
      Intent it = new Intent(HomeActivity.this, SingletonEditActivity.class);
      it.putExtra("uri", resultUri);
      startActivity(it);
    }
  }

  /**
   * Finishes directly instead of relying on the default back behaviour.
   */
  @Override public void onBackPressed() {
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);

    selfieButton = findViewById(R.id.btn_home_selfie);
    galleryButton = findViewById(R.id.btn_home_gallery);
    faceButton = findViewById(R.id.btn_home_face);
    editorButton = findViewById(R.id.btn_home_editor);
    collageButton = findViewById(R.id.btn_home_collage);
    creationButton = findViewById(R.id.btn_home_creation);
    moreButton = findViewById(R.id.btn_more);

    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent it = new Intent(HomeActivity.this, BPrivacyPolicyActivity.class);
        startActivity(it);
      }
    });

    selfieButton.setOnClickListener(new SelfieClickListener());

    galleryButton.setOnClickListener(new GalleryClickListener());
    editorButton.setOnClickListener(new EditorPickListener());

    faceButton.setOnClickListener(new FaceClickListener());

    // Obtains the StickerHistory instance with the application context; the returned instance is
    // not kept.
    StickerHistory.getInstance(getApplicationContext());

    collageButton.setOnClickListener(new CollageClickListener());
    creationButton.setOnClickListener(new SavedImagesClickListener());

    // The collage area is the full screen width by the screen height minus a top bar and a bottom
    // bar.
    int width = ScreenUtil.screenWidth(this);
    int height;
    int tophigh = 50;
    // The top bar is 50 dp, or 90 dp when the screen is wider than 500 dp, converted to pixels by
    // dip2px.
    if (ScreenUtil.screenWidthDp(BananaApp.appContext) > 500) {
      tophigh = 90;
    }
    tophigh = ScreenUtil.dip2px(BananaApp.appContext, tophigh);

    int bottombar = 190;
    // The bottom bar is 190 dp, or 153 dp when the screen width is at most 480 px; this check uses
    // pixels, unlike the dp test above. For a 480x800 px screen at density 1, height is 800 - 153
    // - 50 = 597.
    if (ScreenUtil.screenWidth(this) <= 480) {
      bottombar = 153;
      height = (ScreenUtil.screenHeight(BananaApp.appContext) - ScreenUtil.dip2px(BananaApp.appContext, bottombar)) - tophigh;
    } else {
      height = (ScreenUtil.screenHeight(BananaApp.appContext) - ScreenUtil.dip2px(BananaApp.appContext, bottombar)) - tophigh;
    }
    ScaleManager.setScreenSize(width, height);
  }

  /**
   * Back finishes the activity. Every key returns false without reaching the superclass.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        finish();
        break;
    }
    return false;
  }

  @Override protected void onResume() {
    super.onResume();
    enterImmersiveMode();
    // A new preload thread is started on every resume, not just the first.
    Thread preloadThread = new Thread(new PreloadTask());
    preloadThread.start();
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  class GalleryClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      Intent it = new Intent(HomeActivity.this, GalleryActivity.class);
      it.putExtra("start_activity_key", 3);
      startActivity(it);
    }
  }

  /**
   * Request code 1 asks for a result, but onActivityResult does not check it.
   */
  class EditorPickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      try {
        Intent it = new Intent(HomeActivity.this, GalleryActivity.class);
        it.putExtra("start_activity_key", 2);
        startActivityForResult(it, 1);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  class SelfieClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      Intent it = new Intent(HomeActivity.this, SelfieCarmeraActivity.class);
      startActivity(it);
    }
  }

  class CollageClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      Intent it = new Intent(HomeActivity.this, GalleryActivity.class);
      it.putExtra("start_activity_key", 1);
      startActivity(it);
    }
  }

  class FaceClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      Intent it = new Intent(HomeActivity.this, FaceCameraActivity.class);
      startActivity(it);
    }
  }

  class SavedImagesClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      Intent it = new Intent(HomeActivity.this, BSave_Images_ShowActivity.class);
      startActivity(it);
    }
  }

  /**
   * Runs on a background thread. Reading the EMOJI constant initializes the StickerCategory enum
   * class there, after the adapter is given the application context.
   */
  class PreloadTask implements Runnable {

    @Override public void run() {
      StickerGridAdapter.setAppContext(BananaApp.appContext);
      StickerGridAdapter.StickerCategory category = StickerGridAdapter.StickerCategory.EMOJI;
    }
  }
}
