/*
 * Shows a dialog holding an editable hashtag message and copies it to the clipboard on request. On
 * creation it restores the message from preferences, or stores the default there. The copy button
 * saves the edited text, copies it, notifies the callback and closes the dialog. setActivity must
 * be called before the dialog is shown; without it the button only dismisses.
 */
package fortune.camera.makemeselfiecamera.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import fortune.camera.makemeselfiecamera.R;
import mobi.alriro.lib.util.PreferencesUtil;

/**
 * 描述: 分享框
 */
public class ShareCopyDialog extends Dialog{
	private EditText editText;
	private View copyButton;
	private Activity activity;

	public CopyCallback listener;

	/**
	 * Default message, replaced in onCreate by any saved message.
	 */
	private String hashtags = "#b612 #vscocam #retrica #MakeMeSelfieCamera #squarequick #bestme #selfie #simle #happy #follow4follow #fashion";

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListener(CopyCallback listener) {
		this.listener = listener;
	}

	public ShareCopyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_share_copy);
		copyButton = findViewById(R.id.copy_button);
		editText = findViewById(R.id.copy_edit_text);
		if(activity != null){
			// Use the saved message if there is one, otherwise store the default hashtags
			String copymessage = PreferencesUtil.get(activity,"bananacam.xml","copy_message");
			if(copymessage != null){
				hashtags = copymessage;
			}else{
				PreferencesUtil.save(activity,"bananacam.xml","copy_message",hashtags);
			}
		}
		editText.setText(hashtags);
		// Places the cursor after the last character so editing continues at the end.
		editText.setSelection(hashtags.length());
		copyButton.setOnClickListener(new CopyClickListener());
	}

	class CopyClickListener implements View.OnClickListener {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View v) {
			try {
				if(activity != null){
					// Saves the edited text first, so the next onCreate shows it instead of the
					// default.
					PreferencesUtil.save(activity,"bananacam.xml","copy_message",editText.getText().toString());
					// Strictly greater than, so a device at exactly Honeycomb uses the older text
					// clipboard below.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clipData = ClipData.newPlainText("share_ins", editText.getText().toString());
						clipboardManager.setPrimaryClip(clipData);
					} else {
						android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboardManager.setText(editText.getText().toString());
					}
					// A null listener throws here; the catch then skips dismiss and leaves the
					// dialog open.
					listener.onCopied();
				}
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called once per click, only after the text has been saved and copied.
	 */
	public interface CopyCallback{
		public void onCopied();
	}

}
