/*
 * Shows a list of image URIs in a swipeable pager, starting at a given position, with Edit and
 * Share buttons that open SingletonEditActivity or ShareActivity. Each of those activities
 * receives the current page's URI string as the "uri" extra. Call setUris and setCurrentPosition
 * before the view is created, since initView reads them only then. The page listener keeps
 * currentPosition in step with swipes so the buttons act on the visible page, and onDestroyView
 * asks the adapter to release its images.
 */
package fortune.camera.makemeselfiecamera.activity.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.activity.ShareActivity;
import fortune.camera.makemeselfiecamera.activity.SingletonEditActivity;
import fortune.camera.makemeselfiecamera.widget.adapter.ImagePagerAdapter;

import java.util.List;

public class PreviewFragment extends Fragment {
    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;
    private List<Uri> uris;
    /**
     * Index into uris of the visible page, updated by PageChangeListener and read by both button
     * listeners.
     */
    private int currentPosition;
    /**
     * Set in onActivityCreated and used by the button listeners as the context for their intents.
     */
    private Context context;

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    private void initView(View root) {
        root.findViewById(R.id.btn_edit_pic).setOnClickListener(new EditClickListener());
        root.findViewById(R.id.btn_share).setOnClickListener(new ShareClickListener());
        pager = root.findViewById(R.id.preview_page);
        pagerAdapter = new ImagePagerAdapter(root.getContext(), uris);
        pager.setAdapter(pagerAdapter);
        // The starting page is set before the listener is registered; currentPosition already
        // holds that value, so no callback is needed.
        pager.setCurrentItem(currentPosition);
        pager.setOnPageChangeListener(new PageChangeListener());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only page selection matters here; the scroll callbacks are intentionally empty.
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The click does nothing when there are no URIs or the position is past the end; for
            // example, 3 URIs at position 3 is ignored.
            if (uris != null && uris.size() > currentPosition) {
                Intent intent = new Intent(context, SingletonEditActivity.class);
                intent.putExtra("uri", uris.get(currentPosition).toString());
                startActivity(intent);
            }
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Uses the same bounds check as Edit, so both buttons act only on a page that exists
            // in uris.
            if (uris != null && uris.size() > currentPosition) {
                Intent intent = new Intent(context, ShareActivity.class);
                intent.putExtra("uri", uris.get(currentPosition).toString());
                startActivity(intent);
            }
        }
    }

    /**
     * Called after the view exists, it does not move the pager, but both buttons use the new value
     * until the next swipe.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * The pager adapter gets this list in initView.
     */
    public void setUris(List<Uri> uris) {
        this.uris = uris;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pic_preview, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // pagerAdapter is non-null here because onCreateView always runs initView before the view
        // can be destroyed.
        pagerAdapter.releaseImages();
    }
}
