/*
 * Camera screen that adds a tool bar and a slide-in filter bar on top of CameraActivity, whose
 * fields it uses: filterStyle, filterType, the guide and tip views, the menus and countdown. The
 * current filter category is a FilterUtil.AgeGroup value. Swipes step it forward or back with
 * wrap-around through switchFilter, and taps in the bar set it directly through onFilterSelected.
 * Both paths then apply a GPU filter built by FilterCreator and keep filterPosition in step with
 * the bar. Opening and closing the bar is animated. The bar is removed only after the close
 * animation finishes, and a guide overlay is shown on the first open until a preference marks it
 * as seen.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.helper.OrientationHelper;
import fortune.camera.makemeselfiecamera.resource.FilterItem;
import fortune.camera.makemeselfiecamera.util.FilterUtil;
import fortune.camera.makemeselfiecamera.widget.CameraFilterBarView;
import fortune.camera.makemeselfiecamera.widget.CameraToolBar;

import mobi.alriro.lib.filter.gpu.FilterCreator;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.filter.gpu.render.GpuRenderer;
import mobi.alriro.lib.util.PreferencesUtil;

public class SelfieCarmeraActivity extends CameraActivity implements CameraFilterBarView.CameraFilterBarListener {
  private CameraToolBar toolBar;
  private RecyclerView recyclerView;
  private int filterPosition;
  private CameraFilterBarView filterBar;
  private OrientationHelper orientationHelper;

  /**
   * True until the "double"/"tag" preference is "1". markFilterGuideShown writes that value, so the
   * guide shows only until it has been seen once.
   */
  private boolean shouldShowFilterGuide(){
    String tag = PreferencesUtil.get(this, "double", "tag");
    return !"1".equals(tag);
  }

  /**
   * Positions follow the AgeGroup order of the bar, wrapping as switchFilter does: right from Miss
   * to Young, left from Original to Miss. The caller passes the category ordinal, not the previous
   * filterPosition.
   */
  private void shiftFilter(int oldPosition, boolean isRightScroll) {
    // While the bar is closed this does nothing, and filterPosition keeps its previous value.
    if (filterBar != null) {
      if (isRightScroll) {
        filterPosition = oldPosition + 1;
        if (filterPosition == FilterUtil.AgeGroup.values().length) {
          filterPosition = FilterUtil.AgeGroup.Young.ordinal();
        }
      } else {
        filterPosition = oldPosition - 1;
        if (filterPosition == -1) {
          filterPosition = FilterUtil.AgeGroup.Miss.ordinal();
        }
      }
      filterBar.setPosition(filterPosition);
      filterBar.scrollToPosition(filterPosition, isRightScroll);
    }
  }

  /**
   * The filterBar field decides the direction: null opens the bar, non-null closes it. The guide
   * check runs on both paths.
   */
  private void toggleFilterBar() {
    if (shouldShowFilterGuide()) {
      markFilterGuideShown();
      homeGuide.setVisibility(View.VISIBLE);
      guideText.setVisibility(View.VISIBLE);
      homeGuide.setImageResource(R.drawable.img_guide);
      guideText.setText(R.string.txt_guide);
    } else {
      homeGuide.setVisibility(View.INVISIBLE);
      guideText.setVisibility(View.INVISIBLE);
    }

    if (filterBar == null) {
      filterBar = new CameraFilterBarView(this);
      // The bar is added invisible and revealed by ShowRunnable on a later message, so getHeight()
      // is read after the view has been added. The camera bar is hidden while the filter bar is
      // open.
      secondaryMenu.addView(filterBar);
      filterBar.setVisibility(View.INVISIBLE);
      recyclerView = filterBar.getRecyclerView();
      new Handler().postDelayed(new ShowRunnable(), 10);
      filterBar.setCameraFilterBarListener(this);
      hideCameraBar();
    } else {
      // Closing slides the bar down by its height over 300 ms, and DismissRunnable removes it
      // after the same 300 ms. Until then filterBar stays non-null, so a second toggle in that
      // window takes this close path again.
      filterBar.updateAdapter();
      TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, filterBar.getHeight());
      filterBar.clearAnimation();
      translateAnimation.setDuration(300);
      filterBar.startAnimation(translateAnimation);
      new Handler().postDelayed(new DismissRunnable(), 300);
    }
  }

  /**
   * Slides the bar up from one bar-height below into place over 300 ms.
   */
  class ShowRunnable implements Runnable {

    @Override public void run() {
      filterBar.setVisibility(View.VISIBLE);
      TranslateAnimation translateAnimation =
          new TranslateAnimation(0, 0, filterBar.getHeight(), 0);
      filterBar.clearAnimation();
      translateAnimation.setDuration(300);
      filterBar.startAnimation(translateAnimation);
    }
  }

  /**
   * Removes and releases the bar, then clears filterBar so the next toggle opens a new one and
   * brings back the camera bar. The null check covers the bar having been released already, for
   * example in onDestroy.
   */
  class DismissRunnable implements Runnable {
    @Override public void run() {
      if (filterBar != null) {
        secondaryMenu.removeView(filterBar);

        filterBar.release();
        filterBar = null;

        showCameraBarDelayed();
      }
    }
  }

  private void markFilterGuideShown() {
    PreferencesUtil.save(this, "double", "tag", "1");
  }

  /**
   * The first swipe also hides the guide. Forward moves to the next ordinal and wraps to Young
   * after the last; backward moves to the previous ordinal and wraps to Miss from ordinal 0. With
   * five values, index 4 forward gives Young and index 0 backward gives Miss.
   */
  public FilterType switchFilter(boolean right) {
    if (homeGuide.getVisibility() == View.VISIBLE) {
      homeGuide.setVisibility(View.INVISIBLE);
      guideText.setVisibility(View.INVISIBLE);
    }

    int index = filterStyle.ordinal();

    if (right) {
      if (index < (FilterUtil.AgeGroup.values().length - 1)) {
        filterStyle = FilterUtil.AgeGroup.values()[index + 1];
      } else {
        filterStyle = FilterUtil.AgeGroup.Young;
      }
    } else {
      // For any valid ordinal the first test holds, so only index 0 reaches the Miss branch.
      if (index <= (FilterUtil.AgeGroup.values().length - 1) && index != 0) {
        filterStyle = FilterUtil.AgeGroup.values()[index - 1];
      } else {
        filterStyle = FilterUtil.AgeGroup.Miss;
      }
    }

    if (tipsText != null && tipsText.getVisibility() == View.INVISIBLE) {
      tipsText.setVisibility(View.VISIBLE);
    }

    if (filterBar != null) {
      filterBar.selectFilter(filterStyle);
    }
    showTipText(filterStyle.name());
    // The returned FilterType is looked up from the new category and also stored in the inherited
    // filterType field.
    filterType = FilterUtil.getFilterType(filterStyle);

    // Passes the old ordinal so the bar moves by the same single step, with the same wrap-around,
    // as the category.
    shiftFilter(index, right);
    return filterType;
  }

  /**
   * A swipe left moves forward through the categories and a swipe right moves back.
   */
  @Override public void onSwipeLeft() {
    FilterType filterType = switchFilter(true);
    onFilterSelected(FilterCreator.createFilter(this, filterType));
  }

  /**
   * A swipe right moves back one category, and the GPU filter built for it is applied through the
   * inherited overload.
   */
  @Override public void onSwipeRight() {
    FilterType filterType = switchFilter(false);
    onFilterSelected(FilterCreator.createFilter(this, filterType));
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (filterBar != null) {
      filterBar.release();
      filterBar = null;
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (orientationHelper != null) {
      orientationHelper.disable();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (isImageCapture && homeButton != null) {
      homeButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * After opening, the new bar is scrolled to the current category. During closing the bar still
   * exists, so the closing bar is scrolled too.
   */
  protected void toggleSettingsPopup() {
    toggleFilterBar();
    filterPosition = filterStyle.ordinal();
    if (filterBar != null) {
      filterBar.setPosition(filterPosition);
      filterBar.scrollToPosition(filterPosition, false);
    }
  }

  /**
   * Handles a tap in the bar; null items are ignored. The item's own type and category replace the
   * current ones, so the next swipe continues from the tapped category.
   */
  @Override public void onFilterSelected(FilterItem filterItem) {
    if (filterItem != null) {
      filterType = filterItem.getFilterType();
      filterStyle = filterItem.getCategory();
      onFilterSelected(FilterCreator.createFilter(this, filterItem.getFilterType()));
      if (tipsText.getVisibility() == View.INVISIBLE) {
        tipsText.setVisibility(View.VISIBLE);
      }
      showTipText(filterItem.getCategory().name());
      filterPosition = filterStyle.ordinal();

      if (filterType != FilterType.NOFILTER) {
      }
    }
  }

  @Override public void onFilterDownClicked() {
    toggleFilterBar();
  }

  @Override public GpuRenderer createRenderer() {
    return new GpuRenderer(this);
  }

  /**
   * The tool bar spans the full width at the bottom of the inherited cameraBar and takes its own
   * height.
   */
  @Override public void setupExtraViews() {
    toolBar = new CameraToolBar(this);
    toolBar.setCameraToolListener(new ToolListener());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.BOTTOM;
    cameraBar.addView(toolBar, layoutParams);
  }

  class ToolListener implements CameraToolBar.CameraToolListener {

    /**
     * Capture starts only when countdown is 0, but the current category name is saved under
     * "saveFilter"/"name" on every click, even during a countdown.
     */
    @Override public void onShutterClicked() {
      if (countdown == 0) {
        startCapture();
      }
      PreferencesUtil.save(SelfieCarmeraActivity.this, "saveFilter", "name", filterStyle.name());
    }

    /**
     * Opening the filter bar and random filters are both blocked while a countdown is running.
     */
    @Override public void onFilterClicked() {
      if (countdown == 0) {
        toggleSettingsPopup();
      }
    }

    @Override public void onRandomClicked() {
      if (countdown == 0) {
        applyRandomFilter();
      }
    }
  }
}
