/*
 * Builds a toolbar of single-image editing buttons and reports each tap to a registered
 * SinglePicListener as a SinglePicAction. The constructor inflates the layout, sizes it for the
 * screen width and wires one click listener per button. Apart from hide, every click listener also
 * swaps button icons so the last chosen tool looks pressed. Icon changes and callbacks happen only
 * after setSinglePicListener has been called. On narrow screens the bar scrolls horizontally and,
 * the first time a bar is sized in the process, scrolls right and back to hint that more buttons
 * are hidden.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.util.ScreenUtil;

public class SinglePicBar extends RelativeLayout {

    /**
     * The only constructor runs initViews here, so every child view and click handler exists
     * before any tap or size callback can arrive.
     */
    public SinglePicBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * 单图操作
     */
    public enum SinglePicAction {
        /**
         * BREAK is sent by the hide button; no other button sends it.
         */
        BREAK, //移除当前图片
        REPLACE, //替换当前图片
        FLIP, //翻转
        MIRROR, //镜像


        ROTATE, //旋转
        CIRCULAR,//圆角

        ZOOM_IN, //放大
        ZOOM_OUT //缩小
    }


    //单图操作按钮的回调监听
    private SinglePicListener listener;
    /**
     * Assigned only on screens 388 dp wide or narrower and stays null otherwise, which is what
     * switches the scroll hint in onSizeChanged on or off.
     */
    private HorizontalScrollView scrollView;

    /**
     * Created during field initialisation, so it uses the constructing thread's looper and the
     * delayed scroll tasks run on that thread.
     */
    private Handler handler = new Handler();


    /**
     * 单图操作按钮的回调监听
     */
    public interface SinglePicListener {
        /**
         * CIRCULAR carries no on/off flag; the bar flips only its own circularSelected icon state
         * on each tap.
         */
        void onAction(SinglePicAction action);
    }

    /**
     * Until a listener is set, every button tap does nothing at all, including the icon highlight
     * changes.
     */
    public void setSinglePicListener(SinglePicListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar, this, true);
        // Screens wider than 388 dp pin the inner layout to the full pixel screen width so the
        // buttons spread across it; narrower screens keep the scroll view for swiping. For
        // example, a 411 dp screen is pinned and a 360 dp screen scrolls.
        if (ScreenUtil.getScreenWidthDp(getContext()) > 388) {
            View picLayout = findViewById(R.id.single_pic_layout);
            // Width is the screen width in pixels and height fills the parent; the minimum width
            // is set as well so the content is not narrower than the screen.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            picLayout.setLayoutParams(lp);
            picLayout.setMinimumWidth(ScreenUtil.getScreenWidth(getContext()));
        } else {
            scrollView = findViewById(R.id.single_pic_scroll);
        }

        // These six icons are the ones each tool button resets; the circular icon stays a local
        // and no other button resets it, so its toggle state survives other selections.
        mirrorImg = findViewById(R.id.btn_mirror_img);
        flipImg = findViewById(R.id.btn_flip_img);
        zoomInImg = findViewById(R.id.img_zoom_in);
        zoomOutImg = findViewById(R.id.img_zoom_out);
        rotateImg = findViewById(R.id.btn_rotate_img);
        replaceImg = findViewById(R.id.btn_replace_img);

        final ImageView circularImage = findViewById(R.id.btn_circular_img);

        //隐藏
        findViewById(R.id.btn_hide).setOnClickListener(new HideClickListener());
        //替换
        findViewById(R.id.btn_replace).setOnClickListener(new ReplaceClickListener());
        //翻转
        findViewById(R.id.btn_flip).setOnClickListener(new FlipClickListener());
        //镜像
        findViewById(R.id.btn_mirror).setOnClickListener(new MirrorClickListener());
        //旋转
        findViewById(R.id.btn_rotate).setOnClickListener(new RotateClickListener());
        //圆角
        findViewById(R.id.btn_circular).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping circular first clears the pressed look from all six other tool icons,
                // before its own toggle.
                mirrorImg.setImageResource(R.drawable.flip1);
                flipImg.setImageResource(R.drawable.img_flip);
                zoomInImg.setImageResource(R.drawable.img_zoomin);
                zoomOutImg.setImageResource(R.drawable.img_zoomout);
                rotateImg.setImageResource(R.drawable.rotate);
                replaceImg.setImageResource(R.drawable.img_replace);

                if (listener != null) {
                    listener.onAction(SinglePicAction.CIRCULAR);
                    // circularSelected starts false, so the first tap shows the pressed round icon
                    // and the second restores the normal one; the toggle only advances when a
                    // listener exists.
                    if (circularSelected) {
                        circularImage.setImageResource(R.drawable.img_round);
                        circularSelected = false;
                    } else {
                        circularImage.setImageResource(R.drawable.img_round_pressed);
                        circularSelected = true;
                    }
                }
            }
        });
        //放大
        findViewById(R.id.btn_zoom_in).setOnClickListener(new ZoomInClickListener());
        //缩小
        findViewById(R.id.btn_zoom_out).setOnClickListener(new ZoomOutClickListener());

    }

    /**
     * Sends BREAK and leaves every icon as it is.
     */
    class HideClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onAction(SinglePicAction.BREAK);
            }
        }
    }

    /**
     * Marks only its own icon pressed, resets the other five, then notifies; the flip, mirror,
     * rotate and zoom listeners below follow the same pattern, each with its own pressed icon.
     */
    class ReplaceClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                mirrorImg.setImageResource(R.drawable.flip1);
                flipImg.setImageResource(R.drawable.img_flip);
                zoomInImg.setImageResource(R.drawable.img_zoomin);
                zoomOutImg.setImageResource(R.drawable.img_zoomout);
                rotateImg.setImageResource(R.drawable.rotate);
                replaceImg.setImageResource(R.drawable.img_replace_pressed);
                listener.onAction(SinglePicAction.REPLACE);
            }
        }
    }

    class FlipClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                mirrorImg.setImageResource(R.drawable.flip1);
                flipImg.setImageResource(R.drawable.img_flip_press);
                zoomInImg.setImageResource(R.drawable.img_zoomin);
                zoomOutImg.setImageResource(R.drawable.img_zoomout);
                rotateImg.setImageResource(R.drawable.rotate);
                replaceImg.setImageResource(R.drawable.img_replace);
                listener.onAction(SinglePicAction.FLIP);
            }
        }
    }

    class MirrorClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                mirrorImg.setImageResource(R.drawable.flip1_press);
                flipImg.setImageResource(R.drawable.img_flip);
                zoomInImg.setImageResource(R.drawable.img_zoomin);
                zoomOutImg.setImageResource(R.drawable.img_zoomout);
                rotateImg.setImageResource(R.drawable.rotate);
                replaceImg.setImageResource(R.drawable.img_replace);
                listener.onAction(SinglePicAction.MIRROR);
            }
        }
    }

    class RotateClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                mirrorImg.setImageResource(R.drawable.flip1);
                flipImg.setImageResource(R.drawable.img_flip);
                zoomInImg.setImageResource(R.drawable.img_zoomin);
                zoomOutImg.setImageResource(R.drawable.img_zoomout);
                rotateImg.setImageResource(R.drawable.rotate_press);
                replaceImg.setImageResource(R.drawable.img_replace);
                listener.onAction(SinglePicAction.ROTATE);
            }
        }
    }

    /**
     * Repeated taps keep the same icon pressed and send ZOOM_IN again each time; zoom-out behaves
     * the same way for ZOOM_OUT.
     */
    class ZoomInClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                mirrorImg.setImageResource(R.drawable.flip1);
                flipImg.setImageResource(R.drawable.img_flip);
                zoomInImg.setImageResource(R.drawable.img_zoomin_pressed);
                zoomOutImg.setImageResource(R.drawable.img_zoomout);
                rotateImg.setImageResource(R.drawable.rotate);
                replaceImg.setImageResource(R.drawable.img_replace);
                listener.onAction(SinglePicAction.ZOOM_IN);
            }
        }
    }

    class ZoomOutClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                mirrorImg.setImageResource(R.drawable.flip1);
                flipImg.setImageResource(R.drawable.img_flip);
                zoomInImg.setImageResource(R.drawable.img_zoomin);
                zoomOutImg.setImageResource(R.drawable.img_zoomout_pressed);
                rotateImg.setImageResource(R.drawable.rotate);
                replaceImg.setImageResource(R.drawable.img_replace);
                listener.onAction(SinglePicAction.ZOOM_OUT);
            }
        }
    }

    /**
     * Package-private image views filled in initViews; the click handlers rely on them being set,
     * which the constructor ensures before any click can happen.
     */
    ImageView mirrorImg, flipImg, zoomInImg, zoomOutImg, rotateImg, replaceImg;
    /**
     * Per-instance pressed state of the circular button only, unlike the static firstLayout.
     */
    private boolean circularSelected;
    /**
     * Static, so the scroll hint plays at most once per process across all SinglePicBar instances
     * rather than once per bar.
     */
    private static boolean firstLayout = true;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //首次显示时来回滚动一次，提示可横向滑动
        if (firstLayout) {
            // The flag is cleared only inside this branch, so a bar without a scroll view leaves
            // the hint available for a later bar that has one.
            if (scrollView != null) {
                firstLayout = false;
                // Timeline: at 1000 ms the bar smooth-scrolls 388 dp right, and at 2300 ms it
                // scrolls the same distance back, leaving about 1.3 s for the first scroll to
                // finish.
                handler.postDelayed(new ScrollTask(), 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(-ScreenUtil.dip2px(getContext(), 388), 0);
                    }
                }, 2300);
            }
        }
    }

    /**
     * The rightward half of the hint; the return scroll is the anonymous runnable posted next to
     * it. dp are converted to pixels when the task runs.
     */
    class ScrollTask implements Runnable {
        @Override
        public void run() {
            scrollView.smoothScrollBy(ScreenUtil.dip2px(getContext(), 388), 0);
        }
    }

}
