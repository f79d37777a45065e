/*
 * Shows one solid-colour swatch per palette entry for a Gallery, with the position itself serving
 * as item and id. setItemSize must run before the Gallery asks for views, because item sizes are
 * applied only when a view is first created.
 */
package mobi.alriro.lib.sysbackground.colors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class ColorSwatchAdapter extends BaseAdapter {
    private Context context;

    public ColorSwatchAdapter(Context context){
        this.context=context;
    }

    /**
     * Swatch size in pixels; it stays 0 until setItemSize is called, which gives new views a 0x0
     * size.
     */
    private int itemWidth=0;
    private int itemHeight=0;

    /**
     * Takes sizes in dp and converts each one with ScreenUtil.dip2px, for example a width of 40
     * becomes 40 dp in pixels.
     */
    public void setItemSize(int width,int height){
        itemWidth= ScreenUtil.dip2px(context,width);
        itemHeight=ScreenUtil.dip2px(context,height);
    }


    @Override
    public int getCount() {
        return ColorPalette.count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, because callers map it to a colour through
        // ColorPalette.getColor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IgnoreRecycleImageView image;
        // Layout params are set only on newly created views, so a reused view keeps the size it
        // was created with.
        if (convertView==null){
            image=new IgnoreRecycleImageView(context);
            image.setLayoutParams(new Gallery.LayoutParams(itemWidth,itemHeight));
        }else{
            image=(IgnoreRecycleImageView) convertView;
        }
        // The colour is reapplied on every call, because a reused view still shows the colour of
        // its previous position.
        image.setBackgroundColor(ColorPalette.getColor(position));
        return image;
    }
}
