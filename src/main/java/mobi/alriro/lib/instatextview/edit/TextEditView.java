/*
 * Full-screen text editor that inflates edit_text_view and adds it as its only child: a
 * TextFixedView above a bar of keyboard, font, colour, settings and finish tabs. showText binds a
 * TextDrawer to the edit view, raises the soft keyboard and syncs the font list, colour view and
 * setting view to that drawer. Each tab listener first calls hideAllPanels, which hides every
 * panel and the keyboard, then swaps the icon images, shows its own panel and switches the caret
 * on or off. The finish tab hands the drawer back through hideText to InstaTextView.finishEdit.
 * onSizeChanged sizes the panel area to the keyboard height, and setVisibility starts or stops
 * editing.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.EditColorView;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.textview.SettingView;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;
import mobi.alriro.lib.util.ScreenUtil;

/**
 * 文本编辑界面,集成了键盘,字体,颜色,设置面板
 *
 */
public class TextEditView extends FrameLayout {
	private InputMethodManager inputMethodManager;// 输入法管理器
	private TextFixedView editText;// 编辑的文本
	private InstaTextView instaTextView;// 指向textView
	private FrameLayout editLayout, listLayout;
	private RelativeLayout bgLayout, settingLayout;
	private ListView fontListView;
	private FontListAdapter fontAdapter;
	private EditColorView colorView;// 颜色编辑面板
	private View keyButton, typefaceButton, bottomColorButton, settingButton, finishButton;// 底部按钮
	private SelectorImageView keyIcon, typefaceIcon, colorIcon, settingIcon, finishIcon;// 操作按钮图标
	/**
	 * Used by onSizeChanged to run its layout changes in a later message on the UI thread.
	 */
	private Handler uiHandler = new Handler();
	private SettingView settingView;// 文本设置视图
	View rootView;
	/**
	 * Set by the first resize handled while the keyboard is active; until then, a resize back to
	 * the initial height does not redraw the InstaTextView.
	 */
	private boolean hasLaidOut = false;// 是否已经布局过了
	/**
	 * True while the soft keyboard is meant to be up. onSizeChanged only resizes layouts while it
	 * holds, and hideAllPanels clears it.
	 */
	private boolean keyboardShown = true;// 软键盘是否显示
	/**
	 * The height from the first onSizeChanged call; later heights are compared with it to get the
	 * keyboard height.
	 */
	private int initialHeight = 0;// 刚进入文本编辑时，屏幕原始高度


	public TextEditView(Context context) {
		super(context);
		initViews();
	}

	// 高亮选中的tab
	private void selectTab(SelectorImageView icon) {
		// Only the four tab icons are cleared here; the finish icon's selection is cleared by
		// hideAllPanels instead.
		keyIcon.setSelected(false);
		typefaceIcon.setSelected(false);
		colorIcon.setSelected(false);
		settingIcon.setSelected(false);
		icon.setSelected(true);
	}

	// 初始化视图
	private void initViews() {
		rootView = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.edit_text_view, null);

		// 底部按钮
		editLayout = rootView.findViewById(R.id.edit_layout);
		listLayout = rootView.findViewById(R.id.list_layout);
		keyButton = rootView.findViewById(R.id.bottom_key);
		typefaceButton = rootView.findViewById(R.id.bottom_typeface);
		bottomColorButton = rootView.findViewById(R.id.bottom_color);
		settingButton = rootView.findViewById(R.id.bottom_setting);
		finishButton = rootView.findViewById(R.id.bottom_finish);

		fontListView = rootView.findViewById(R.id.font_list_view);

		// editText must be found before the input method manager, colour panel, font list and
		// setting panel are set up, since each of them uses it.
		editText = rootView.findViewById(R.id.editText1);

		// 操作图标
		keyIcon = rootView.findViewById(R.id.image_key);
		keyIcon.setImgPath("text/text_ui/img_keyboard.png");
		keyIcon.setImgPressedPath("text/text_ui/img_keyboard_pressed.png");
		keyIcon.loadImage();

		typefaceIcon = (SelectorImageView) rootView
				.findViewById(R.id.image_typeface);
		typefaceIcon.setImgPath("text/text_ui/img_text.png");
		typefaceIcon.setImgPressedPath("text/text_ui/img_text_pressed.png");
		typefaceIcon.loadImage();

		colorIcon = rootView.findViewById(R.id.image_color);
		colorIcon.setImgPath("text/text_ui/img_color.png");
		colorIcon.setImgPressedPath("text/text_ui/img_color_pressed.png");
		colorIcon.loadImage();

		settingIcon = (SelectorImageView) rootView
				.findViewById(R.id.image_setting);
		settingIcon.setImgPath("text/text_ui/img_edit.png");
		settingIcon.setImgPressedPath("text/text_ui/img_edit_pressed.png");
		settingIcon.loadImage();

		finishIcon = (SelectorImageView) rootView
				.findViewById(R.id.image_finish);
		finishIcon.setImgPath("text/text_ui/img_confirm.png");
		finishIcon.setImgPressedPath("text/text_ui/img_confirm_pressed.png");
		finishIcon.loadImage();
		finishIcon.setTouchFlag(false);

		inputMethodManager = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);// 获取输入法管理器

		KeyboardClickListener keyboardListener = new KeyboardClickListener();
		TypefaceClickListener typefaceListener = new TypefaceClickListener();
		ConfirmClickListener confirmListener = new ConfirmClickListener();
		SettingClickListener settingListener = new SettingClickListener();
		ColorClickListener colorClickListener = new ColorClickListener();

		// 设置监听器
		keyButton.setOnClickListener(keyboardListener);
		typefaceButton.setOnClickListener(typefaceListener);
		finishButton.setOnClickListener(confirmListener);
		bottomColorButton.setOnClickListener(colorClickListener);
		settingButton.setOnClickListener(settingListener);
		keyIcon.setOnClickListener(keyboardListener);
		typefaceIcon.setOnClickListener(typefaceListener);
		finishIcon.setOnClickListener(confirmListener);
		colorIcon.setOnClickListener(colorClickListener);
		settingIcon.setOnClickListener(settingListener);

		// The edit area starts at full screen size; onSizeChanged later sets it to the height left
		// above the keyboard.
		editLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil
				.getScreenWidth(getContext()), ScreenUtil.getScreenHeight(getContext())));

		initColorPanel();
		initFontList();
		initSettingPanel();

		// Both choices come from static settings on InstaTextView, so every editor built after
		// those settings change follows them.
		if (InstaTextView.isSelectKeyTab())
			selectTab(keyIcon);

		if (InstaTextView.getEditSelectRectVisibility() == View.GONE) {
			setSelectRectVisibility(View.GONE);
		}

		// rootView is added last, once all listeners and panels are wired.
		addView(rootView);
	}

	private void initFontList() {
		fontAdapter = new FontListAdapter(getContext());
		fontAdapter.setTextView(editText);
		fontListView.setAdapter(fontAdapter);
	}

	// 初始化颜色编辑面板
	private void initColorPanel() {
		bgLayout = rootView.findViewById(R.id.bg_layout);
		colorView = rootView.findViewById(R.id.edit_color_view);
		colorView.setColorListener(editText);
	}

	// 初始化文本设置面板
	private void initSettingPanel() {
		settingLayout = (RelativeLayout) rootView
				.findViewById(R.id.setting_layout);
		settingView = rootView.findViewById(R.id.edit_setting_view);
		settingView.setTextFixedView(editText);
	}
	
	// 隐藏所有面板
	private void hideAllPanels() {
		fontListView.setVisibility(GONE);
		bgLayout.setVisibility(GONE);
		settingLayout.setVisibility(GONE);

		// The tab listeners test these selected states to ignore a tap on the tab that is already
		// open, so clearing them lets any tab open again.
		keyButton.setSelected(false);
		typefaceButton.setSelected(false);
		bottomColorButton.setSelected(false);
		settingButton.setSelected(false);
		finishIcon.setSelected(false);
		
		// Clearing keyboardShown stops onSizeChanged from resizing while a panel is shown, so
		// listLayout keeps the height last measured with the keyboard up.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		keyboardShown = false;
	}

	// 同步各个面板数据为文本默认样式
	private void syncPanels() {
		// Reads the drawer currently bound to editText, so this must run after setTextDrawer.
		fontAdapter.setSelectedIndex(editText.getTextDrawer().getTypefaceIndex());
		colorView.syncData();
		settingView.syncData();
	}

	// 设置底部按钮选中框是否显示
	private void setSelectRectVisibility(int visibility) {
		// Hides or shows the selection frames of the four tabs; the finish tab is not touched
		// here.
		rootView.findViewById(R.id.image_key_select).setVisibility(visibility);
		rootView.findViewById(R.id.image_typeface_select).setVisibility(
				visibility);
		rootView.findViewById(R.id.image_color_select)
				.setVisibility(visibility);
		rootView.findViewById(R.id.image_setting_select).setVisibility(
				visibility);
	}

	// 刷新文本设置
	public void refreshSettings() {
		settingView.refresh();
	}

	// 编辑某个文本
	public void showText(TextDrawer textDrawer) {
		// A null drawer leaves the editor unchanged.
		if (textDrawer != null) {
			editText.setTextDrawer(textDrawer);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			// Focus is requested before showSoftInput so that the keyboard attaches to editText.
			editText.requestFocus();// 建立TextView和软键盘的关联
			hideAllPanels();// 隐藏所有面板

			inputMethodManager.showSoftInput(editText, 0);

			keyboardShown = true; // 显示软键盘
			// Marking the keyboard button as selected makes its listener ignore a tap while the
			// keyboard is already up.
			keyButton.setSelected(true);// 选中键盘按钮
			syncPanels();// 同步面板

			if (!editText.isShowCaretFlag()) {
				editText.setShowCaretFlag(true);// 显示光标
			}
			editText.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
			invalidate();
		}
	}

	// 重绘TextView
	public void redrawInstaTextView() {
		// Does nothing until setInstaTextView has been called.
		if (instaTextView != null) {
			instaTextView.refreshShowView();
			instaTextView.invalidateShowView();
		}
	}

	// 隐藏关联的文本
	public void hideText(TextDrawer textDrawer) {
		// The edit view drops its drawer first, and the InstaTextView is then told that editing
		// finished for the drawer passed in.
		editText.setTextDrawer(null);
		hideAllPanels();

		if (instaTextView != null) {
			instaTextView.finishEdit(textDrawer);
			instaTextView.refreshShowView();
		}
	}

	// 获取关联的TextView
	public InstaTextView getInstaTextView() {
		return instaTextView;
	}

	// 键盘按钮点击事件监听
	class KeyboardClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Ignored when the keyboard tab is already active. Otherwise the keyboard icon gets
			// the pressed image, the other icons get their normal images, the keyboard is raised
			// and the caret is turned on for typing.
			if (!keyButton.isSelected()) {
				hideAllPanels();
				keyIcon.setImgPath("text/text_ui/img_keyboard_pressed.png");
				keyIcon.loadImage();
				typefaceIcon.setImgPath("text/text_ui/img_text.png");
				typefaceIcon.loadImage();
				colorIcon.setImgPath("text/text_ui/img_color.png");
				colorIcon.loadImage();
				settingIcon.setImgPath("text/text_ui/img_edit.png");
				settingIcon.loadImage();
				finishIcon.setImgPath("text/text_ui/img_confirm.png");
				finishIcon.loadImage();

				inputMethodManager.showSoftInput(editText, 0);
				keyboardShown = true;
				keyButton.setSelected(true);
				selectTab(keyIcon);
				if (!editText.isShowCaretFlag()) {
					editText.setShowCaretFlag(true);
				}
			}
		}
	}

	// 字体按钮点击事件监听
	class TypefaceClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the font list in place of the keyboard and hides the caret; a repeat tap on
			// the open tab does nothing.
			if (!typefaceButton.isSelected()) {
				hideAllPanels();
				keyIcon.setImgPath("text/text_ui/img_keyboard.png");
				keyIcon.loadImage();
				
				typefaceIcon.setImgPath("text/text_ui/img_text_pressed.png");
				typefaceIcon.loadImage();
				
				colorIcon.setImgPath("text/text_ui/img_color.png");
				colorIcon.loadImage();
				
				settingIcon.setImgPath("text/text_ui/img_edit.png");
				settingIcon.loadImage();
				
				finishIcon.setImgPath("text/text_ui/img_confirm.png");
				finishIcon.loadImage();

				fontListView.setVisibility(VISIBLE);
				typefaceButton.setSelected(true);
				selectTab(typefaceIcon);
				if (editText.isShowCaretFlag()) {
					editText.setShowCaretFlag(false);
				}
			}
		}
	}

	// 完成按钮点击事件监听
	class ConfirmClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Unlike the other tabs, finish runs on every tap, with no selected-state check.
			hideAllPanels();
			keyIcon.setImgPath("text/text_ui/img_keyboard.png");
			keyIcon.loadImage();
			
			typefaceIcon.setImgPath("text/text_ui/img_text.png");
			typefaceIcon.loadImage();
			
			colorIcon.setImgPath("text/text_ui/img_color.png");
			colorIcon.loadImage();
			
			settingIcon.setImgPath("text/text_ui/img_edit.png");
			settingIcon.loadImage();
			
			finishIcon.setImgPath("text/text_ui/img_confirm_pressed.png");
			finishIcon.loadImage();

			finishButton.setSelected(true);
			selectTab(finishIcon);

			if (editText.isShowCaretFlag()) {
				editText.setShowCaretFlag(false);
			}
			// The drawer is read before hideText clears it from editText, so the InstaTextView
			// receives the drawer that was being edited.
			hideText(editText.getTextDrawer());
		}
	}

	// 颜色按钮点击事件监听
	class ColorClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the colour panel and hides the caret, unless the colour tab is already open.
			if (!bottomColorButton.isSelected()) {
				hideAllPanels();
				keyIcon.setImgPath("text/text_ui/img_keyboard.png");
				keyIcon.loadImage();
				
				typefaceIcon.setImgPath("text/text_ui/img_text.png");
				typefaceIcon.loadImage();
				
				colorIcon.setImgPath("text/text_ui/img_color_pressed.png");
				colorIcon.loadImage();
				
				settingIcon.setImgPath("text/text_ui/img_edit.png");
				settingIcon.loadImage();
				
				finishIcon.setImgPath("text/text_ui/img_confirm.png");
				finishIcon.loadImage();

				bgLayout.setVisibility(VISIBLE);
				bottomColorButton.setSelected(true);
				selectTab(colorIcon);

				if (editText.isShowCaretFlag()) {
					editText.setShowCaretFlag(false);
				}
			}
		}
	}

	// 设置按钮点击事件监听
	class SettingClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the setting panel and hides the caret, unless the settings tab is already
			// open.
			if (!settingButton.isSelected()) {
				hideAllPanels();
				keyIcon.setImgPath("text/text_ui/img_keyboard.png");
				keyIcon.loadImage();
				
				typefaceIcon.setImgPath("text/text_ui/img_text.png");
				typefaceIcon.loadImage();
				
				colorIcon.setImgPath("text/text_ui/img_color.png");
				colorIcon.loadImage();
				
				settingIcon.setImgPath("text/text_ui/img_edit_pressed.png");
				settingIcon.loadImage();
				
				finishIcon.setImgPath("text/text_ui/img_confirm.png");
				finishIcon.loadImage();

				settingLayout.setVisibility(VISIBLE);
				settingButton.setSelected(true);
				selectTab(settingIcon);

				if (editText.isShowCaretFlag()) {
					editText.setShowCaretFlag(false);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(final int width, final int height,
			int oldWidth, int oldHeight) {
		if (initialHeight == 0) //记录原始高度(会在键盘还未被弹出时就被调用)
			initialHeight = height;

		// The width and height are captured and the layout work is posted, so it runs after the
		// current size change has been handled.
		uiHandler.post(new Runnable() {
			@Override
			public void run() { //做相关布局变化
				if (inputMethodManager != null && keyboardShown	&& inputMethodManager.isActive() ) { //键盘已经显示且处于激活状态
					editLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height)); //变更编辑界面布局参数，高度变为键盘上面的高度
					// With an initial height of 1920 px and 1100 px while the keyboard is up, diff
					// is 820, and that becomes listLayout's height so the panels take the
					// keyboard's place.
					int diff = initialHeight - height; //键盘高度
					if (hasLaidOut && getVisibility() == VISIBLE && diff == 0) //已经显示过，编辑界面可见，高度与原始高度相同
						redrawInstaTextView(); //重绘文字
					if (!hasLaidOut)
						hasLaidOut = true;

					listLayout.setLayoutParams(new LinearLayout.LayoutParams(width, diff)); //设置下面面板的高度
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true after the default handling consumes every touch, so touches do not reach
		// views behind the editor.
		super.onTouchEvent(event);
		return true;
	}

	public void setInstaTextView(InstaTextView instaTextView) {
		this.instaTextView = instaTextView;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// VISIBLE starts editing and loads the icon images again; INVISIBLE stops it and releases
		// them. GONE does neither.
		if (visibility == VISIBLE) {
			editText.startEdit();
			refreshSettings();

			keyIcon.loadImage();
			typefaceIcon.loadImage();
			colorIcon.loadImage();
			settingIcon.loadImage();
			finishIcon.loadImage();
		} else if (visibility == INVISIBLE) {
			editText.stopEdit();
			
			settingView.refresh(); //刷新设置界面

			keyIcon.releaseImage();
			typefaceIcon.releaseImage();
			colorIcon.releaseImage();
			settingIcon.releaseImage();
			finishIcon.releaseImage();
		}
	}
}
