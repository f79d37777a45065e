/*
 * Inflates a fixed layout into this frame and hands callers four of its containers: a menu frame,
 * a content area, a text label and a sticker frame. The two shorter constructors chain into the
 * three-argument one, so initViews runs once per instance before any other method can be called.
 * Callers then fill the view through addMenuView, addStickerView and setName. Touch handling is
 * left to the FrameLayout default.
 */
package mobi.alriro.stickeremoji.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.util.ScreenUtil;

public class ScrollLayout extends FrameLayout {

	private FrameLayout.LayoutParams layoutParams;
	private LinearLayout contentLayout;
	private FrameLayout menuLayout;
	private TextView contentText;
	private OnViewChangeListener listener;
	private FrameLayout stickerLayout;
	/**
	 * Field initializers run after the FrameLayout constructor returns, so getContext() is already
	 * set here; the value is 60 dp converted to pixels for this device.
	 */
	private float menuHeight = ScreenUtil.dip2px(getContext(), 60.0F);

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated views become children of this frame, which
		// is why the findViewById calls below can find them.
		inflater.inflate(R.layout.layout_scroll, this, true);
		menuLayout = findViewById(R.id.scroll_menu);
		contentLayout = findViewById(R.id.scroll_content);
		contentText = findViewById(R.id.txt_content);
		stickerLayout = findViewById(R.id.sticker_content);
		// Passing a null listener still marks the view clickable, so taps on the content frame are
		// consumed there and do not reach views beneath it.
		findViewById(R.id.frame_content).setOnClickListener(null);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void addMenuView(View menuView) {
		// menuLayout is only assigned in initViews, so this works only after construction has
		// finished.
		menuLayout.addView(menuView);
	}
	
	public void addStickerView(View stickerView){
		stickerLayout.addView(stickerView);
	}

	public FrameLayout.LayoutParams getLp() {

		return layoutParams;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setName(String name) {
		contentText.setText(name);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	private interface OnViewChangeListener {

	}

}
