/*
 * Shows a two-button exit prompt styled with R.style.dialog. Its views are found only in onCreate,
 * so setTitle, setOkButton and setCancelButton must be called after the dialog has been created,
 * for example after show(); called earlier, the fields are still null and they throw a
 * NullPointerException. Click listeners are set on the FrameLayouts around each label, so the
 * whole button area responds, and closing the dialog is left to those listeners.
 */
package mobi.alriro.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;

public class ExitDialog extends Dialog {

    private TextView titleText;
    private TextView cancelText;
    private TextView okText;
    private FrameLayout okButtonLayout;
    private FrameLayout cancelButtonLayout;

    public ExitDialog(Context context) {
        super(context, R.style.dialog);
    }

    public void setTitle(int resId, Typeface typeface) {
        titleText.setText(resId);
        titleText.setTypeface(typeface);
    }

    public void setOkButton(int resId, Typeface typeface, View.OnClickListener listener) {
        okText.setText(resId);
        okText.setTypeface(typeface);
        okButtonLayout.setOnClickListener(listener);
    }

    public void setCancelButton(int resId, Typeface typeface, View.OnClickListener listener) {
        cancelText.setText(resId);
        cancelText.setTypeface(typeface);
        cancelButtonLayout.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);

        titleText = findViewById(R.id.txt_exit_title);
        cancelText = findViewById(R.id.txt_exit_cancel);
        okText = findViewById(R.id.txt_exit_ok);

        okButtonLayout = findViewById(R.id.btn_exit_ok);
        cancelButtonLayout = findViewById(R.id.btn_exit_cancel);

    }

}
