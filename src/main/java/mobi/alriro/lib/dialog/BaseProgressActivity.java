/*
 * Builds the overlay lazily on the first showProgress and reuses it on every later show. Both show
 * and hide run their work through runOnUiThread, so worker threads may call them. A hideProgress
 * before any showProgress does nothing, because the layout is still null.
 */
package mobi.alriro.lib.dialog;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.activity.DotsProgressBar;

/**
 * Base of the app's screens: a progress overlay (the project's DotsProgressBar over a dimmed,
 * touch-blocking layer) that any thread may show or hide, and the immersive full-screen flags.
 */
public class BaseProgressActivity extends FragmentActivity {
    /**
     * Null until the first showProgress. It is read and written only inside the runnables passed
     * to runOnUiThread.
     */
    private FrameLayout progressLayout;

    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built only once, so repeated shows don't stack extra overlays on the content.
                if (progressLayout == null) {
                    progressLayout = new FrameLayout(BaseProgressActivity.this);
                    // An alpha of 0x66 is 102 of 255, about 40% black over the screen.
                    progressLayout.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
                    // Swallows touches so the screen underneath waits for the work to end.
                    progressLayout.setClickable(true);
                    progressLayout.addView(new DotsProgressBar(BaseProgressActivity.this),
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    // addContentView lays the overlay over the existing content at full size
                    // without replacing it.
                    addContentView(progressLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Views added after the overlay would otherwise draw on top of it.
                progressLayout.bringToFront();
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressLayout != null) {
                    // The overlay is hidden rather than removed, so the next show only has to make
                    // it visible again.
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void hideSystemUi() {
        // With the sticky immersive flag, a swipe brings the bars back briefly and they hide again
        // on their own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
