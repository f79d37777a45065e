/*
 * Wraps two seek bars and a toggle button from view_adjust_bar and forwards their events to one
 * AdjustBarListener. Seek bar moves are passed on as raw progress values: the "in" bar goes to
 * onInProgressChanged and the "round" bar to onRoundProgressChanged. A click on the padding button
 * reports the button's current state and then flips it. Until a listener is set, seek changes and
 * padding clicks are dropped.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import fortune.camera.makemeselfiecamera.R;

public class AdjustBarView extends FrameLayout {

    private SeekBar inSeekBar;
    private SeekBar roundSeekBar;
    /**
     * Single receiver for all three event kinds; while it is null, seek changes are ignored and
     * padding clicks neither report nor toggle.
     */
    private AdjustBarListener progressListener;
    private View paddingModelView;
    private OnClickListener switchListener;

    public AdjustBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar, this, true);
        paddingModelView = findViewById(R.id.btn_padding_model);
        paddingModelView.setOnClickListener(new PaddingModelClickListener());
        inSeekBar = findViewById(R.id.adjust_seek_bar_in);
        inSeekBar.setOnSeekBarChangeListener(new InSeekListener());
        roundSeekBar = findViewById(R.id.adjust_seek_bar_round);
        roundSeekBar.setOnSeekBarChangeListener(new RoundSeekListener());
    }

    public void setAdjustBarProgressListener(AdjustBarListener listener) {
        this.progressListener = listener;
    }

    /**
     * SeekBar.setProgress fires onProgressChanged when the value actually changes, so the listener
     * also hears about values set through here.
     */
    public void setSeekBarInProgress(int progress) {
        if (inSeekBar != null) {
            inSeekBar.setProgress(progress);
        }
    }

    /**
     * Stores the inverse: true leaves the button unselected and false selects it, which lets the
     * click handler flip the state by passing the old one.
     */
    public void setSelectPaddingModel(boolean isSelect) {
        paddingModelView.setSelected(!isSelect);
    }

    public void setSwitchOnClickListener(OnClickListener listener)
    {
        this.switchListener = listener;

    }

    class RoundSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            if (progressListener != null) {
                progressListener.onRoundProgressChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class InSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            if (progressListener != null) {
                progressListener.onInProgressChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class PaddingModelClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // With no listener the click neither reports nor toggles the button.
            if (progressListener == null) return;
            boolean isSelect;
            // Reports the state before the click, then setSelectPaddingModel inverts it: a
            // selected button reports true and becomes unselected, an unselected one reports false
            // and becomes selected.
            if (paddingModelView.isSelected()) {
                isSelect = true;
                progressListener.onPaddingModelChanged(isSelect);
            } else {
                isSelect = false;
                progressListener.onPaddingModelChanged(isSelect);
            }
            setSelectPaddingModel(isSelect);
        }
    }


    /**
     * Receiver for the bar's events; progress values arrive exactly as the seek bars give them.
     */
    public interface AdjustBarListener {
        void onInProgressChanged(int progress);
        void onRoundProgressChanged(int progress);
        void onPaddingModelChanged(boolean isSelect);
    }

}
