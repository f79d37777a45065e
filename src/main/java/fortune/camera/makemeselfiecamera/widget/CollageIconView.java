/*
 * Builds a collage thumbnail tile from a layout with a background image, an inner container for
 * cell views, a selection mask and a shadow view. addView and removeAllViews are redirected into
 * the container, so callers swap the cells while background, mask and shadow stay in place.
 * setSelected only toggles the mask, and setPuzzle and setShadowVisibility pass straight to the
 * shadow view.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.activity.DeviceUtils;
import fortune.camera.makemeselfiecamera.view.ShadowBackgroundView;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.util.ScreenUtil;

public class CollageIconView extends RelativeLayout {


    private ImageView bgImage;
    private RelativeLayout container;
    private View selectedMask;
    private ShadowBackgroundView shadowView;

    public CollageIconView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_icon_collage, this, true);

        bgImage = findViewById(R.id.bg_image);
        container = findViewById(R.id.conteneur);
        selectedMask = findViewById(R.id.selected_mask);
        shadowView = findViewById(R.id.icon_shadow_view);

        // The shadow view is given the same 55 dp params object as the container, so both get the
        // same size and centring.
        if (DeviceUtils.isSmallScreen()) {
            // On small screens the background and mask are 57 dp and the container 55 dp, all
            // centered. This leaves a 1 dp border of background on each side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(),57), ScreenUtil.dpToPx(getContext(), 57));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            bgImage.setLayoutParams(params);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 55), ScreenUtil.dpToPx(getContext(), 55));
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            container.setLayoutParams(containerParams);
            params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 57), ScreenUtil.dpToPx(getContext(), 57));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            selectedMask.setLayoutParams(params);
            shadowView.setLayoutParams(containerParams);
        }
    }

    @Override
    public void addView(View childView) {
        // container is only set in initViews, so until then a child passed here is dropped instead
        // of failing.
        if (container != null) {
            container.addView(childView);
        }
    }

    @Override
    public void removeAllViews() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            selectedMask.setVisibility(VISIBLE);
        } else {
            selectedMask.setVisibility(INVISIBLE);
        }
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);
    }

    public void setPuzzle(PuzzleLayout puzzleLayout) {
        shadowView.setPuzzle(puzzleLayout);
    }

    /**
     * Takes one of View's VISIBLE, INVISIBLE or GONE constants and hands it to the shadow view.
     */
    public void setShadowVisibility(int visibility) {
        shadowView.setVisibility(visibility);
    }
}
