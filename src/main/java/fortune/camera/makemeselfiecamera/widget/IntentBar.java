/*
 * Inflates a bar with back and enter buttons and lets the caller attach a click listener to each
 * one. Both buttons are found during construction, so either setter works as soon as the bar
 * exists. A later call replaces the earlier listener on that button.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;

public class IntentBar extends RelativeLayout {

    private Context context;

    private FrameLayout backButton;
    private FrameLayout enterButton;

    public IntentBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_intnet_bar, this);
        backButton = findViewById(R.id.btn_bar_back);
        enterButton = findViewById(R.id.btn_bar_enter);

    }

    public void setBackClickListener(OnClickListener onclickListener) {
        backButton.setOnClickListener(onclickListener);
    }

    public void setEnterClickListener(OnClickListener onClickListener) {
        enterButton.setOnClickListener(onClickListener);
    }
}
