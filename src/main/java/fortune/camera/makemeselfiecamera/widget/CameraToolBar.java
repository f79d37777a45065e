/*
 * Camera control bar with shutter, filter and random buttons; each button calls the matching
 * CameraToolListener method when a listener is set. setDegree turns the filter and random icons by
 * the given degree, and the shutter is left as laid out.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.view.RotateImageView;

public class CameraToolBar extends FrameLayout {

  private Context context;
  private RotateImageView filterImage;
  private RotateImageView randomImage;
  /**
   * Null until setCameraToolListener is called; clicks before then do nothing.
   */
  private CameraToolListener listener;

  public CameraToolBar(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With a non-null root and no attach flag, inflate attaches the layout's views to this bar.
    inflater.inflate(R.layout.view_camera_tool_bar, this);
    filterImage = findViewById(R.id.img_filter);
    randomImage = findViewById(R.id.img_random);
    findViewById(R.id.btn_shutter).setOnClickListener(new ShutterClickListener());
    findViewById(R.id.btn_filter).setOnClickListener(new FilterClickListener());
    findViewById(R.id.btn_random).setOnClickListener(new RandomClickListener());
  }

  public void setCameraToolListener(CameraToolListener listener) {
    this.listener = listener;
  }

  class ShutterClickListener implements OnClickListener {
    @Override
    public void onClick(View view) {
      if (listener != null){
        listener.onShutterClicked();
      }
    }
  }

  class FilterClickListener implements OnClickListener {

    @Override
    public void onClick(View view) {
      if (listener != null) {
        listener.onFilterClicked();
      }
    }
  }

  class RandomClickListener implements OnClickListener {

    @Override
    public void onClick(View view) {
      if (listener != null) {
        listener.onRandomClicked();
      }
    }
  }


  /**
   * Both RotateImageView icons receive the same degree value.
   */
  public void setDegree(int degree) {
    randomImage.setDegree(degree);
    filterImage.setDegree(degree);
  }


  public interface CameraToolListener {
    void onShutterClicked();
    void onFilterClicked();
    void onRandomClicked();
  }

}
