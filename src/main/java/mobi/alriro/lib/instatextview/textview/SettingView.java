package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.util.ScreenUtil;

/**
 * The settings panel of the text editor: the shadow bar, whose ten places are the text's shadow
 * presets.
 */
public class SettingView extends FrameLayout implements ShadowSeekBar.PositionListener {
    private ShadowSeekBar shadowSeekBar;
    private TextFixedView textFixedView;
    private int shadowIndex;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowSeekBar = new ShadowSeekBar(context);
        shadowSeekBar.loadShadowBitmaps();
        shadowSeekBar.setListener(this);
        addView(shadowSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 60), Gravity.CENTER));
    }

    public void setTextFixedView(TextFixedView textFixedView) {
        this.textFixedView = textFixedView;
    }

    @Override
    public void onPositionSelected(int index) {
        shadowIndex = index;
        if (textFixedView.getTextDrawer() != null) {
            textFixedView.setPaintShadowLayer(index);
        }
    }

    /** Takes the shadow of the text being edited. */
    public void syncData() {
        shadowIndex = textFixedView.getTextDrawer().getPaintShadowLayer();
        refresh();
    }

    /** Puts the bar's thumb on the shadow, again once the bar has its width. */
    public void refresh() {
        shadowSeekBar.setNowPosition(shadowIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            refresh();
        }
    }
}
