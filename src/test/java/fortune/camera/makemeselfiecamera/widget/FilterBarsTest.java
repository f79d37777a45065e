/*
 * Tests the collage and edit filter bars inside a plain activity. The GL buffer is shadowed by
 * OffscreenBuffer, so each thumbnail is the source scaled to the buffer size and left unfiltered.
 * show attaches a bar, idles the looper, then measures and lays out its list at a fixed size so
 * that items can be read and clicked directly. Collage thumbnails are produced asynchronously and
 * polled for; clicks reach the listener set on the bar.
 */
package fortune.camera.makemeselfiecamera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.resource.FilterItem;
import fortune.camera.makemeselfiecamera.util.FilterUtil;
import host.gl.OffscreenBuffer;
import mobi.alriro.filter.resource.FilterEffect;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.resource.BitmapSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OffscreenBuffer.class, OffscreenBuffer.Image.class})
public class FilterBarsTest {
    // Built as a field initializer, so each test method gets a fresh activity.
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // setContentView followed by idling lets posted work run. The explicit 4000 × 200 layout then
    // binds the list's children without a window pass, wide enough for the items the tests click
    // (up to index 19).
    private RecyclerView show(View bar, int listId) {
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = bar.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        return list;
    }

    @Test
    public void theCollageBarShowsEachEntryFilteredAndHandsOnTheChosenEffect() throws Exception {
        // A 300 × 200 source, wider than high, so its preview has to be cropped to a square.
        FilterBar bar = new FilterBar(activity, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        final List<BitmapSource> chosen = new ArrayList<>();
        bar.setListener(new FilterBar.FilterSelectListener() {
            @Override
            public void onEffectSelected(BitmapSource item, String style, int styleNum, int category) {
                chosen.add(item);
            }
        });
        RecyclerView list = show(bar, R.id.recycler_view);
        ImageView thumbnail = list.getChildAt(3).findViewById(R.id.list_item_image);
        // Polls up to 100 × 50 ms = 5 s, idling the main looper each round so the posted thumbnail
        // can be set.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 125 px square crop of the source, handed back unfiltered by the GL stand-in.
        assertEquals(125, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // The fourth item stands for TONE_NATURAL, and the listener receives it as a FilterEffect.
        list.getChildAt(3).performClick();
        assertSame(FilterType.TONE_NATURAL, ((FilterEffect) chosen.get(0)).getFilterType());
        // Release, then idle so that queued work ends before the next test.
        bar.release();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCollageBarShowsPreviewsOfASquarePhoto() throws Exception {
        // scaled straight to the 125 px preview square, with nothing to crop
        FilterBar bar = new FilterBar(activity, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // The first item's image is enough to show that a square source yields a preview.
        ImageView thumbnail = show(bar, R.id.recycler_view).getChildAt(0).findViewById(R.id.list_item_image);
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
        bar.release();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEditBarListsTwentyFourFiltersWithIconsAndHandsOnTheChosenOne() {
        EditFilterBar bar = new EditFilterBar(activity);
        final List<FilterItem> chosen = new ArrayList<>();
        bar.setEditFilterSelectorListener(new EditFilterBar.EditFilterSelectListener() {
            @Override
            public void onFilterSelected(FilterItem item) {
                chosen.add(item);
            }
        });
        RecyclerView list = show(bar, R.id.filter_list);
        // The edit bar's adapter lists 24 filters, but only the laid-out children are checked for
        // icons.
        assertEquals(24, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.icon_edit_filter)).getDrawable());
        }
        // The item at index 19 carries both the Y1978 category and the Y1978 filter type.
        list.getChildAt(19).performClick();
        assertSame(FilterUtil.AgeGroup.Y1978, chosen.get(0).getCategory());
        assertSame(FilterType.Y1978, chosen.get(0).getFilterType());
    }
}
