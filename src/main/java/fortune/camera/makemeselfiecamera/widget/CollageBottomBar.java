/*
 * Builds the collage editor's bottom tool bar from a layout and turns taps on its tool buttons
 * into ToolType callbacks to one BottomBarListener. Each tool's click listener swaps the tool
 * images to pressed or unpressed art, then reports its tool. Some listeners also clear and set
 * button selected states and move the single visible selection mark. Until setBottomBarListener
 * supplies a listener, taps change nothing at all. On narrow screens the bar stays scrollable and
 * plays a scroll-right-then-left hint after its first size change. Static fields carry the shadow
 * toggle and the hint flag across bar instances.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.R;
import mobi.alriro.lib.util.ScreenUtil;

public class CollageBottomBar extends FrameLayout {


    /**
     * Selection marks under the tools. Template shows mark 1, blur mark 2, adjust mark 3 and
     * filter mark 4, always through showSelectMark.
     */
    private View selectMark1;
    private View selectMark2;
    private View selectMark3;
    private View selectMark4;
    private View selectMark5;
    private View selectMark6;

    /**
     * Each tool has a clickable container (the Button field), whose selected state some listeners
     * set, and an inner image whose drawable is swapped between pressed and unpressed art.
     */
    private View templateButton;
    ImageView templateImage;

    private View blurButton;
    ImageView blurImage;

    private View adjustButton;
    ImageView adjustImage;

    private View filterButton;
    ImageView filterImage;

    private View fontButton;
    ImageView fontImage;

    private View stickerButton;
    ImageView stickerImage;

    private View shadowButton;

    private ImageView blurIcon;
    private ImageView shadowImage;
    private HorizontalScrollView scrollView;

    /**
     * Flipped by each shadow tap and read straight back to pick the shadow icon. Because it is
     * static, every bar shares it and a newly built bar starts from the last value.
     */
    public static boolean shadowActive = false;
    /**
     * Decides whether blurButton carries its click listener; setBgLock keeps the two in step.
     */
    private boolean bgLocked;
    private boolean shadowLocked;

    private BottomBarListener listener;

    private static boolean hintEnabled = true;
    /**
     * Static and only ever cleared, so the scroll hint plays for the first bar that has a scroll
     * view, not once per bar.
     */
    private static  boolean scrollHintPending = true;

    /**
     * Created on the thread that builds the bar and bound to that thread's looper, so the delayed
     * scroll tasks run there.
     */
    private Handler handler = new Handler();

    /**
     * Kept in a field so setBgLock can reattach the same listener instance after an unlock.
     */
    private View.OnClickListener blurListener = new BlurClickListener();

    public CollageBottomBar(Context context) {
        super(context);
        initViews();
    }

    public void setBottomBarListener(BottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * Locking detaches the blur listener, so blur taps report nothing. Unlocking reattaches it.
     * Passing the current state returns early without touching the button.
     */
    public void setBgLock(boolean locked) {
        if (this.bgLocked == locked) {
            return;
        }
        this.bgLocked = locked;
        if (this.bgLocked) {
            blurButton.setOnClickListener(null);
        } else {
            blurButton.setOnClickListener(blurListener);
        }
    }

    public void setShadowLock(boolean locked) {
        if (this.shadowLocked == locked) {
            return;
        }

        this.shadowLocked = locked;
    }


    /**
     * Tool identifiers passed to BottomBarListener; each click listener below reports one of them.
     */
    public enum ToolType { ADJUST, BLUR, FLITER, FONT, SCALE, TEMPLATE, STICKER, SHADOW }

    public interface BottomBarListener {

        /**
         * Called from a click after the bar has swapped its images. The exception is adjust, which
         * reports first. Filter, template and blur report before their button's selected state is
         * toggled.
         */
        void onToolSelected(ToolType type);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.view_collage_bottom_bar, this, true);

        selectMark1 = findViewById(R.id.img_select_1);
        selectMark2 = findViewById(R.id.img_select_2);
        selectMark3 = findViewById(R.id.img_select_3);
        selectMark4 = findViewById(R.id.img_select_4);
        selectMark5 = findViewById(R.id.img_select_5);
        selectMark6 = findViewById(R.id.img_select_6);

        templateImage = findViewById(R.id.btn_template_img);
        blurImage = findViewById(R.id.btn_blur_img);
        adjustImage = findViewById(R.id.btn_adjust_img);
        filterImage = findViewById(R.id.btn_filter_img);
        fontImage = findViewById(R.id.btn_font_img);
        stickerImage = findViewById(R.id.btn_sticker_img);
        adjustButton = findViewById(R.id.btn_adjust);
        blurButton = findViewById(R.id.btn_blur);
        filterButton = findViewById(R.id.btn_filter);
        stickerButton = findViewById(R.id.btn_sticker);
        templateButton = findViewById(R.id.btn_template);
        fontButton = findViewById(R.id.btn_font);
        shadowButton = findViewById(R.id.btn_shadow);
        blurIcon = findViewById(R.id.btn_blur_img);
        shadowImage = findViewById(R.id.btn_shadow_img);

        adjustButton.setOnClickListener(new AdjustClickListener());
        blurButton.setOnClickListener(blurListener);
        filterButton.setOnClickListener(new FilterClickListener());
        stickerButton.setOnClickListener(new StickerClickListener());
        templateButton.setOnClickListener(new TemplateClickListener());
        // Template starts as the selected button before any tap.
        templateButton.setSelected(true);
        fontButton.setOnClickListener(new FontClickListener());
        // shadowListener is declared further down, but field initializers run before the
        // constructor body, so it is already set when initViews runs.
        shadowButton.setOnClickListener(shadowListener);

        // Wide screens stretch the bar to the screen width; only narrow ones keep the scroll view for the hint
        if (ScreenUtil.getScreenWidthDp(getContext())> 390) {
            // A 411 dp screen takes this branch. A 360 dp screen keeps the scroll view and gets
            // the hint. Exactly 390 dp also keeps scrolling, because the test is strictly greater.
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(getContext()), FrameLayout.LayoutParams.MATCH_PARENT);
            View rootLayout = findViewById(R.id.bottom_root_layout);
            rootLayout.setMinimumWidth(ScreenUtil.getScreenWidth(getContext()));
            rootLayout.setLayoutParams(lps);
        } else {
            // On wide screens scrollView stays null, and that is what stops onSizeChanged from
            // posting the hint.
            scrollView = findViewById(R.id.bottom_bar_scroll);
        }
    }


    /**
     * Hides all six marks and then shows the given one, so at most one mark is visible afterwards.
     */
    private void showSelectMark(View view) {
        selectMark1.setVisibility(INVISIBLE);
        selectMark2.setVisibility(INVISIBLE);
        selectMark3.setVisibility(INVISIBLE);
        selectMark4.setVisibility(INVISIBLE);
        selectMark5.setVisibility(INVISIBLE);
        selectMark6.setVisibility(INVISIBLE);

        view.setVisibility(VISIBLE);
    }

    /**
     * Run before a tool marks its own button, so only that one of these five buttons is left
     * selected.
     */
    private void clearSelection() {
        adjustButton.setSelected(false);
        stickerButton.setSelected(false);
        templateButton.setSelected(false);
        filterButton.setSelected(false);
        blurButton.setSelected(false);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Scroll the bar forth and back once to hint that it can be scrolled
        if (scrollHintPending && scrollView != null) {
            // Cleared before posting, so later size changes on this bar or on any later bar post
            // nothing.
            scrollHintPending = false;
            // The right scroll starts at 1000 ms and the left one at 2300 ms, leaving the first
            // smooth scroll 1300 ms before it is undone.
            handler.postDelayed(new ScrollRightTask(), 1000);
            handler.postDelayed(new ScrollLeftTask(), 2300);
        }
    }

    /**
     * Both tasks move by 390 dp in pixels. HorizontalScrollView clamps each scroll to its range,
     * so the left scroll ends at the start even if the right one stopped short.
     */
    class ScrollRightTask implements Runnable {

        @Override
        public void run() {
            scrollView.smoothScrollBy(ScreenUtil.dpToPx(CollageBottomBar.this.getContext(), 390), 0);
        }
    }

    class ScrollLeftTask implements Runnable {

        @Override
        public void run() {
            scrollView.smoothScrollBy(-ScreenUtil.dpToPx(CollageBottomBar.this.getContext(), 390), 0);
        }
    }

    private View.OnClickListener shadowListener = new ShadowClickListener();

    /**
     * Reports ADJUST before anything else, then marks the adjust button selected, shows adjust's
     * pressed art and selection mark 3.
     */
    class AdjustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a listener the tap leaves images, marks and selection exactly as they were.
            if (listener != null) {
                clearSelection();
                listener.onToolSelected(ToolType.ADJUST);
                adjustButton.setSelected(true);
                templateImage.setImageResource(R.drawable.img_template_unpress);
                blurImage.setImageResource(R.drawable.img_blur_unpress);
                adjustImage.setImageResource(R.drawable.img_collage_adjust_press);
                filterImage.setImageResource(R.drawable.img_filter_unpress);
                fontImage.setImageResource(R.drawable.img_collage_bottom_font);
                stickerImage.setImageResource(R.drawable.img_collage_emoji);
                showSelectMark(selectMark3);
            }
        }
    }


    /**
     * Shows filter's pressed art and mark 4, then reports FLITER. clearSelection has just set
     * filterButton false, so the final toggle leaves it selected unless the callback changed it.
     */
    class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                clearSelection();
                templateImage.setImageResource(R.drawable.img_template_unpress);
                blurImage.setImageResource(R.drawable.img_blur_unpress);
                adjustImage.setImageResource(R.drawable.img_collage_adjust_unpress);
                filterImage.setImageResource(R.drawable.img_filter_press);
                fontImage.setImageResource(R.drawable.img_collage_bottom_font);
                stickerImage.setImageResource(R.drawable.img_collage_emoji);
                showSelectMark(selectMark4);
                listener.onToolSelected(ToolType.FLITER);
                filterButton.setSelected(!filterButton.isSelected());
            }

        }
    }


    /**
     * Swaps the sticker image to its pressed art and the others to unpressed. Selection marks and
     * button selected states are left as they were.
     */
    class StickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                templateImage.setImageResource(R.drawable.img_template_unpress);
                blurImage.setImageResource(R.drawable.img_blur_unpress);
                adjustImage.setImageResource(R.drawable.img_collage_adjust_unpress);
                filterImage.setImageResource(R.drawable.img_filter_unpress);
                fontImage.setImageResource(R.drawable.img_collage_bottom_font);
                stickerImage.setImageResource(R.drawable.img_collage_sticker_pressed);
                listener.onToolSelected(ToolType.STICKER);
            }
        }
    }


    /**
     * Same order as filter: clear, swap art, show mark 1, report, then toggle. The button
     * therefore ends selected after clearSelection set it false.
     */
    class TemplateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                CollageBottomBar.this.clearSelection();
                templateImage.setImageResource(R.drawable.img_template_press);
                blurImage.setImageResource(R.drawable.img_blur_unpress);
                adjustImage.setImageResource(R.drawable.img_collage_adjust_unpress);
                filterImage.setImageResource(R.drawable.img_filter_unpress);
                fontImage.setImageResource(R.drawable.img_collage_bottom_font);
                stickerImage.setImageResource(R.drawable.img_collage_emoji);
                showSelectMark(selectMark1);
                listener.onToolSelected(ToolType.TEMPLATE);
                templateButton.setSelected(!templateButton.isSelected());
            }
        }
    }

    /**
     * Reachable only while the background is unlocked, because setBgLock detaches this listener.
     * The toggle after clearSelection leaves the button selected, and mark 2 is shown last.
     */
    class BlurClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                CollageBottomBar.this.clearSelection();
                templateImage.setImageResource(R.drawable.img_template_unpress);
                blurImage.setImageResource(R.drawable.img_blur_press);
                adjustImage.setImageResource(R.drawable.img_collage_adjust_unpress);
                filterImage.setImageResource(R.drawable.img_filter_unpress);
                fontImage.setImageResource(R.drawable.img_collage_bottom_font);
                stickerImage.setImageResource(R.drawable.img_collage_emoji);
                listener.onToolSelected(ToolType.BLUR);
                blurButton.setSelected(!blurButton.isSelected());
                showSelectMark(selectMark2);
            }

        }
    }

    /**
     * Like the sticker listener, this only swaps art (font pressed, others unpressed) and reports
     * FONT. Marks and selected states stay unchanged.
     */
    class FontClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            if (listener != null) {
                templateImage.setImageResource(R.drawable.img_template_unpress);
                blurImage.setImageResource(R.drawable.img_blur_unpress);
                adjustImage.setImageResource(R.drawable.img_collage_adjust_unpress);
                filterImage.setImageResource(R.drawable.img_filter_unpress);
                fontImage.setImageResource(R.drawable.img_collage_bottom_font_font_pressed);
                stickerImage.setImageResource(R.drawable.img_collage_emoji);
                listener.onToolSelected(ToolType.FONT);
            }
        }
    }

    /**
     * Each tap resets the other tools' art and flips the static shadowActive. True shows
     * img_shadow_invalid and false shows img_shadow, so two taps restore both flag and icon.
     */
    class ShadowClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (listener != null) {
                clearSelection();
                templateImage.setImageResource(R.drawable.img_template_unpress);
                blurImage.setImageResource(R.drawable.img_blur_unpress);
                adjustImage.setImageResource(R.drawable.img_collage_adjust_unpress);
                filterImage.setImageResource(R.drawable.img_filter_unpress);
                fontImage.setImageResource(R.drawable.img_collage_bottom_font);
                stickerImage.setImageResource(R.drawable.img_collage_emoji);
                CollageBottomBar.shadowActive = !CollageBottomBar.shadowActive;
                if (CollageBottomBar.shadowActive) {
                    shadowImage.setImageResource(R.drawable.img_shadow_invalid);
                } else {
                    shadowImage.setImageResource(R.drawable.img_shadow);
                }

                listener.onToolSelected(ToolType.SHADOW);
            }
        }
    }
}
