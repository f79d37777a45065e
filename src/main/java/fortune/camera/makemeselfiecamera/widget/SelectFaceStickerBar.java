/*
 * Shows a horizontal list of face sticker groups from a FaceStickerAdapter next to a shutter
 * button. One FaceSelectListener serves both: setSelectFaceStickerListener gives it to the
 * adapter, which reports chosen groups, and keeps it here for shutter taps. release asks the
 * adapter to free its views.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.widget.adapter.FaceStickerAdapter;
import mobi.alriro.facedetection.sticker.StickerGroup;

public class SelectFaceStickerBar extends FrameLayout {

    private RecyclerView recyclerView;
    private FaceSelectListener listener;
    private FaceStickerAdapter adapter;

    public SelectFaceStickerBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_select_face_sticker_bar, this, true);
        recyclerView = findViewById(R.id.select_face_recycler_view);

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FaceStickerAdapter(getContext());
        recyclerView.setAdapter(adapter);


        findViewById(R.id.btn_shutter).setOnClickListener(new ShutterClickListener());
    }

    class ShutterClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Shutter taps made before a listener has been set are ignored.
            if (listener != null) {
                listener.onShutterClicked();
            }
        }
    }

    public void release() {
        if (adapter != null) {
            adapter.releaseViews();
        }
    }

    public void setSelectFaceStickerListener(FaceSelectListener faceSelectListener) {
        // The adapter is created in initViews, so this setter can be called any time after
        // construction.
        this.adapter.setListener(faceSelectListener);
        this.listener = faceSelectListener;
    }

    public interface FaceSelectListener {

        void onFaceSelected(StickerGroup stickerGroup);
        void onShutterClicked();
    }
}
