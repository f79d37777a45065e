/*
 * Lets the user pick photos from one image folder at a time and then, depending on the start mode,
 * opens a collage, returns a single pick or shows a preview. onCreate reads the mode and selection
 * limit from the intent, builds the folder list from MediaStore and shows the first folder in a
 * GalleryFragment. Selections come back through the MediaItemListener callbacks, which store them
 * in selectedItems for the OK button. The directory and preview fragments are tracked by fields
 * that are null while they are not shown, and the back paths close them before finishing.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.activity.fragments.DirectoryFragment;
import fortune.camera.makemeselfiecamera.activity.fragments.GalleryFragment;
import fortune.camera.makemeselfiecamera.activity.fragments.PreviewFragment;
import fortune.camera.makemeselfiecamera.application.BananaApp;
import fortune.camera.makemeselfiecamera.util.CacheManager;
import fortune.camera.makemeselfiecamera.widget.MediaItemListener;

import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.util.ScreenUtil;

import vn.tungdx.mediapicker.MediaItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseProgressActivity implements MediaItemListener {

  /**
   * Folder paths from loadDirectories, with "all" at index 0; DirectoryFragment lists them and
   * onCreate picks the first folder shown from them.
   */
  private List<String> directories;
  private GalleryFragment photoFragment;
  private PreviewFragment previewFragment;
  private DirectoryFragment directoryFragment;
  private View directoryButton;

  private TextView directoryName;
  private ImageView directoryImage;

  private String currentDirectory;
  /**
   * Upper limit of selectable photos passed to each new GalleryFragment. It is replaced in
   * onCreate when an intent is present: the extra, defaulting to 15, or 1 in modes 2 and 3.
   */
  private int maxSelectCount = 10;
  /**
   * Set by onItemSelected and read only when showPreviewFragment opens, so the preview starts at
   * the last item reported.
   */
  private int previewPosition;

  private List<MediaItem> selectedItems;
  private View.OnClickListener itemClickListener = new CollageClickListener();
  /**
   * 1 means collage, 2 single pick returned as a result, 3 single pick shown in a preview.
   * onCreate overwrites this with the intent extra, which defaults to 1.
   */
  private int startMode = 2;

  private View okButton;

  /**
   * Switching folders replaces the grid fragment instead of reloading it, so the new fragment
   * starts with an empty selection.
   */
  private void showPhotos(String directory) {
    currentDirectory = directory;
    // The label is the text after the last slash: "/sdcard/DCIM/Camera" shows "Camera", and "all",
    // which has no slash, gives lastIndexOf -1 and so shows whole.
    directoryName.setText(directory.substring(directory.lastIndexOf("/") + 1, directory.length()));
    if (photoFragment != null) {
      getSupportFragmentManager().beginTransaction().remove(photoFragment).commit();
    }

    GalleryFragment fragment;

    fragment = GalleryFragment.newInstance(
        new vn.tungdx.mediapicker.MediaOptions.Builder().canSelectMultiPhoto(true).canSelectMultiVideo(false).
            selectPhoto().setSelectedMedia(new ArrayList()).build(),
        currentDirectory, maxSelectCount, null);

    getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();

    this.photoFragment = fragment;
  }

  /**
   * OK button handler. It converts the stored selection to URI strings, but only mode 1 acts on
   * them; in other modes a click does nothing.
   */
  class CollageClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {

      ArrayList<String> paths = new ArrayList<String>();
      for (MediaItem media : selectedItems) {
        paths.add(media.getUri().toString());
      }

      if (startMode == 1) {
        Intent intent = new Intent(GalleryActivity.this, CollageActivity.class);
        // CollageActivity receives the URI list under "uris" and its size under "image_Number", so
        // three selected photos give an image_Number of 3.
        intent.putStringArrayListExtra("uris", paths);
        intent.putExtra("image_Number", paths.size());
        startActivity(intent);
      }
    }
  }

  /**
   * The directory fragment field doubles as the open/closed flag, so each click alternates between
   * opening and closing the list.
   */
  class DirectoryButtonListener implements View.OnClickListener {

    @Override public void onClick(View v) {

      if (directoryFragment == null) {
        showDirectoryFragment();
      } else {
        hideDirectoryFragment();
      }
    }
  }

  /**
   * Unlike the back key in onKeyDown, this button does not close an open directory list; it only
   * closes the preview or finishes.
   */
  class BackClickListener implements View.OnClickListener {

    @Override public void onClick(View v) {
      if (previewFragment != null) {
        hidePreviewFragment();
      } else {
        finish();
      }
    }
  }

  /**
   * Starts from the framework's config_showNavigationBar boolean, false when that resource is
   * missing, and lets the system property override it.
   */
  private boolean hasNavigationBar(Context context) {
    Resources rs = context.getResources();
    int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
    boolean hasNavigationBar = false;
    if (id > 0) {
      hasNavigationBar = rs.getBoolean(id);
    }
    // If reflection fails, the exception is printed and the resource value is kept. A property
    // value other than "1" or "0", such as an empty string, also leaves it unchanged.
    try {
      // qemu.hw.mainkeys overrides the resource setting when it is "1" or "0"
      Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method m = systemPropertiesClass.getMethod("get", String.class);
      String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
      if ("1".equals(navBarOverride)) {
        hasNavigationBar = false;
      } else if ("0".equals(navBarOverride)) {
        hasNavigationBar = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return hasNavigationBar;
  }

  /**
   * The directory button is hidden while the preview covers the grid and hidePreviewFragment
   * restores it.
   */
  private void showPreviewFragment() {
    directoryButton.setVisibility(View.GONE);

    PreviewFragment fragment = PreviewFragment.newInstance();
    previewFragment = fragment;
    // Reads the selection from photoFragment, so this relies on showPhotos having created the grid
    // first.
    previewFragment.setUris(photoFragment.getSelectedUris());
    previewFragment.setCurrentPosition(this.previewPosition);
    getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();
  }

  /**
   * The directory button is made visible even when no preview is open.
   */
  private void hidePreviewFragment() {
    directoryButton.setVisibility(View.VISIBLE);
    if (previewFragment != null) {
      getSupportFragmentManager().beginTransaction().remove(previewFragment).commit();
      previewFragment = null;
    }
  }

  /**
   * The list is added to the separate top container, so it sits over the grid without removing it;
   * the arrow image is switched to its up state until hideDirectoryFragment resets it.
   */
  private void showDirectoryFragment() {

    DirectoryFragment fragment = DirectoryFragment.newInstance();
    directoryFragment = fragment;

    directoryFragment.setItems(directories);
    directoryFragment.setFolder(currentDirectory);

    directoryFragment.setListener(new DirectorySelectListener());

    directoryImage.setImageResource(R.drawable.img_directory_up);
    getSupportFragmentManager().beginTransaction().add(R.id.top_fragment_content, fragment).commit();
  }

  /**
   * Closes the list before replacing the grid, so the arrow image and the directoryFragment flag
   * are reset when a folder is chosen.
   */
  class DirectorySelectListener implements DirectoryFragment.DirectoryListener {

    @Override public void onFolderSelected(String folder) {
      hideDirectoryFragment();
      showPhotos(folder);
    }
  }

  private void hideDirectoryFragment() {
    if (directoryFragment != null) {

      directoryImage.setImageResource(R.drawable.img_directory_down);
      getSupportFragmentManager().beginTransaction().remove(directoryFragment).commit();
      directoryFragment = null;
    }
  }

  /**
   * Lists folders of external images larger than 100000 bytes, newest first, so the folders are
   * ordered by their most recently added qualifying image.
   */
  private List<String> loadDirectories() {
    List<String> directories = new ArrayList<>();
    directories.add("all");
    try {
      String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED };
      String selection = MediaStore.Images.Media.SIZE + ">?";
      String[] selectionArgs = { "100000" };
      Cursor cur = getContentResolver()
          .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
              MediaStore.Images.Media.DATE_ADDED + " desc");
      // With no cursor the list is just ["all"]; on an exception it keeps the folders collected so
      // far.
      if (cur == null) {
        return directories;
      }
      while (cur.moveToNext()) {
        int pathCol = cur.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = cur.getString(pathCol);
        // Keeps the part before the last slash: "/sdcard/DCIM/a.jpg" yields "/sdcard/DCIM". Paths
        // whose only slash is at index 0, or which have none, are skipped.
        if (path != null && path.lastIndexOf("/") >= 1) {
          String directory = path.substring(0, path.lastIndexOf("/"));
          // Linear duplicate check, so each folder is kept once, at the position of its newest
          // image.
          if (!directories.contains(directory)) {
            directories.add(directory);
          }
        }
      }
      cur.close();
    } catch (Throwable tr) {
      tr.printStackTrace();
    }
    return directories;
  }

  /**
   * Runs on every resume, so the bottom spacer is recomputed each time the activity returns.
   */
  private void layoutBars() {
    Resources resources = getResources();
    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

    int navigationBarHeight = 0;
    // The spacer height stays 0 unless the framework defines navigation_bar_height and
    // hasNavigationBar reports a bar.
    if (resourceId > 0) {
      if (hasNavigationBar(this)) {
        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
      }
    }
    View bottomView = findViewById(R.id.bg_bar_5);
    LinearLayout.LayoutParams bottomBar = new LinearLayout.LayoutParams(ScreenUtil.screenWidth(this), navigationBarHeight);
    bottomBar.gravity = Gravity.BOTTOM;
    bottomView.setLayoutParams(bottomBar);
    bottomView.setBackgroundColor(Color.parseColor("#f4f4f4"));

    // The gallery area is given the full screen size, with the spacer laid out below it.
    RelativeLayout fragmentLayout = findViewById(R.id.gallery_layout);
    LinearLayout.LayoutParams fragmentParam = new LinearLayout.LayoutParams(ScreenUtil.screenWidth(this),
        ScreenUtil.screenHeight(this));
    fragmentParam.gravity = Gravity.TOP;
    fragmentLayout.setLayoutParams(fragmentParam);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery);
    directoryName = findViewById(R.id.directory_name);
    directoryImage = findViewById(R.id.directory_img);

    Intent it = getIntent();
    if (it != null) {
      // Modes 2 and 3 force a limit of 1, whatever the max_select_pic_key extra says.
      startMode = it.getIntExtra("start_activity_key", 1);
      maxSelectCount = it.getIntExtra("max_select_pic_key", 15);
      if (startMode == 2 || startMode == 3) {
        maxSelectCount = 1;
      }
    }

    okButton = findViewById(R.id.gallery_ok);
    directoryName = findViewById(R.id.directory_name);
    directoryImage = findViewById(R.id.directory_img);

    directoryButton = findViewById(R.id.btn_directory);
    directoryButton.setOnClickListener(new DirectoryButtonListener());

    View backBtn = findViewById(R.id.btn_back);
    backBtn.setOnClickListener(new BackClickListener());

    directoryName.setTypeface(BananaApp.typeface);

    directories = loadDirectories();

    // Last path segments, parallel to directories by index, used to find the folder named after
    // the app.
    List<String> shortDirectories = new ArrayList<String>();
    for (int i = 0; i < directories.size(); i++) {
      String n = directories.get(i);
      String shortN = n.substring(n.lastIndexOf("/") + 1, n.length());
      shortDirectories.add(shortN);
    }

    // This value only acts as a non-null marker; it is never shown as a path. Mode 2 clears it,
    // which skips the app-folder lookup.
    String showDirectory = "/DCIM/Camera";

    if (startMode == 2) {
      showDirectory = null;
    }

    // loadDirectories always puts "all" first, so this list is never empty here.
    if (directories.size() > 0) {

      // Outside mode 2, a folder whose last segment equals the app name is shown first; for
      // example, with folders "all", ".../DCIM/Camera" and ".../Pictures/<app name>", the third is
      // shown. Otherwise the "all" entry at index 0 is shown.
      if (showDirectory != null && shortDirectories.contains(getResources().getString(R.string.app_name))) {
        showDirectory = directories.get(shortDirectories.indexOf(getResources().getString(R.string.app_name)));
      } else {
        showDirectory = directories.get(0);
      }

      showPhotos(showDirectory);
    }
  }

  /**
   * Back closes the innermost open layer: the directory list first, then the preview, and finishes
   * only when neither is open. Other keys go to the superclass.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (directoryFragment != null) {
          hideDirectoryFragment();
        } else if (previewFragment != null) {
          hidePreviewFragment();
        } else {
          finish();
        }
        return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onResume() {
    super.onResume();
    layoutBars();
  }

  @Override protected void onStop() {
    super.onStop();
    // The shared CacheManager instance is cleared each time this activity stops.
    CacheManager.getInstance().clear();
  }

  /**
   * Single-pick mode returns the first item's getUri() as a string under select_single_result_key. If
   * that is null, the activity stays open. get(0) needs a non-empty list.
   */
  @Override public void onMediaSelected(List<MediaItem> medias) {
    // Stored so the OK button handler and updateOkButton work on the latest selection.
    selectedItems = medias;
    // Mode 3 opens the preview at previewPosition over the grid instead of returning a result.
    if (startMode == 3) {
      showPreviewFragment();
    } else if (startMode == 2) {
      Intent it = new Intent();
      MediaItem image = selectedItems.get(0);
      if (image != null && image.getUri() != null) {
        it.putExtra("select_single_result_key", image.getUri().toString());
        setResult(Activity.RESULT_OK, it);
        finish();
      }
    } else {
      // Any mode other than 2 or 3 lands here. The OK button appears once at least one item is
      // selected and is hidden again by updateOkButton.
      if (selectedItems.size() > 0) {
        okButton.setOnClickListener(itemClickListener);
        okButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Only records the index; the preview uses it the next time showPreviewFragment runs.
   */
  @Override public void onItemSelected(int position) {
    this.previewPosition = position;
  }

  /**
   * Only hides the button when the selection becomes empty; showing it again is left to
   * onMediaSelected.
   */
  @Override public void updateOkButton() {
    if (selectedItems.size() == 0) {
      okButton.setOnClickListener(null);
      okButton.setVisibility(View.GONE);
    }
  }
}
