/*
 * A horizontal colour picker that inflates view_colorgallery and pairs a Gallery of swatches with
 * a GalleryPointerView marker. The Gallery starts in the middle of ColorPalette. Each selection
 * change is turned into a palette colour and passed to whichever of the two listener kinds has
 * been set. updateLayout changes the size and spacing of the Gallery, the adapter and the pointer
 * together, so the marker matches the swatches.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.lib.sysbackground.colors.ColorPalette;
import mobi.alriro.lib.sysbackground.colors.ColorSwatchAdapter;
import mobi.alriro.lib.sysbackground.widget.listener.ColorChangeListener;
import mobi.alriro.lib.sysbackground.widget.listener.ColorSelectListener;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

public class ColorGalleryView extends FrameLayout {
    private Context context;

    private Gallery gallery;
    private GalleryPointerView pointer;
    private ColorSwatchAdapter adapter;

    private ColorSelectListener selectListener;
    private ColorChangeListener changeListener;

    public ColorGalleryView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching the layout to this view must happen before initViews, because findViewById
        // only finds the gallery and pointer after inflation.
        inflater.inflate(R.layout.view_colorgallery, this, true);
        initViews();
    }

    private void initViews(){

        adapter = new ColorSwatchAdapter(context);
        gallery = findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        // Starts at the middle entry, using integer division; with 9 colours the index is 4.
        gallery.setSelection(ColorPalette.count/2);
        gallery.setOnItemSelectedListener(new ItemSelectedListener());

        pointer = findViewById(R.id.pointer);



    }

    /**
     * Converts the selected position into a colour. It notifies the select listener first and then
     * the change listener, which also receives this view as the source.
     */
    class ItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(selectListener!=null) selectListener.onColorSelected(ColorPalette.getColor(position));
            if(changeListener!=null) changeListener.onColorChanged(ColorPalette.getColor(position),ColorGalleryView.this);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * All sizes are in dp. The Gallery height equals the item height, and pointToBottom anchors
     * the Gallery to the bottom or the top of this frame.
     */
    public void updateLayout(int itemWidth,int itemHeight,int spacing,boolean pointToBottom){
        if(pointToBottom){
            gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context,itemHeight), Gravity.BOTTOM));
        }else{
            gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context,itemHeight), Gravity.TOP));
        }
        gallery.setSpacing(ScreenUtil.dip2px(context,spacing));
        // The adapter and the pointer get the same dp size, so the marker lines up with the
        // swatches.
        adapter.setItemSize(itemWidth,itemHeight);
        pointer.setItemSize(itemWidth,itemHeight);
        // The pointer is told only when it should point upward; when pointToBottom is true, it
        // keeps whatever direction it already had.
        if(!pointToBottom) pointer.setPointToBottom(false);
    }

    public void setListener(ColorSelectListener listener){
        this.selectListener = listener;
    }

    public void setListener(ColorChangeListener changeListener){
        this.changeListener=changeListener;
    }

    /**
     * Takes a palette index, not a colour.
     */
    public void setPointTo(int point){
        gallery.setSelection(point);
    }

    public void setPointerColor(int color){
        pointer.setTriangleColor(color);
    }

    public void setPointerVisibility(int visibility){
        pointer.setVisibility(visibility);
    }
}
