/*
 * Holds a shared list of seven default backgrounds, mixing asset images and solid colours, and
 * serves them by index or by cache key. The single instance keeps the context from the first
 * getInstance call and hands it to every item. The order in the constructor fixes each item's
 * index. findByName scans that same list.
 */
package fortune.camera.makemeselfiecamera.filter;

import android.content.Context;
import android.graphics.Color;

import fortune.camera.makemeselfiecamera.resource.ColorItem;
import fortune.camera.makemeselfiecamera.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.manager.ItemProvider;

public class DefaultBackgroundProvider implements ItemProvider {

    private Context context;
    private DefaultBackgroundProvider( Context context ) {
        this.context = context;
        // Only this entry has an empty image path; the other image entries reuse the icon path as
        // their image path.
        items.add(createImageItem( "bg_blur", "backgrounds/icon/blur.png", ""));
        items.add(createImageItem( "bg_2", "backgrounds/icon/img_bg_2.jpg", "backgrounds/icon/img_bg_2.jpg" ));
        items.add(createImageItem( "bg_3", "backgrounds/icon/img_bg_3.jpg", "backgrounds/icon/img_bg_3.jpg" ));
        items.add(createImageItem( "bg_1", "backgrounds/icon/img_bg_1.jpg", "backgrounds/icon/img_bg_1.jpg" ));
        // Cache keys here are looked up by findByName, so renaming one breaks any lookup that uses
        // the old name.
        items.add(createColorItem( "bg_while", Color.WHITE ));
        items.add(createImageItem( "bg_4", "backgrounds/icon/img_bg_4.jpg", "backgrounds/icon/img_bg_4.jpg" ));
        items.add(createColorItem( "bg_black", Color.parseColor("#373737")));
    }


    public static DefaultBackgroundProvider getInstance(Context context) {
        if( instance == null ) {
            instance = new DefaultBackgroundProvider(context);
        }
        return instance;
    }
    private static DefaultBackgroundProvider instance;


    @Override
    public int getCount() {
        return items.size();
    }
    private List<BitmapSource> items = new ArrayList<BitmapSource>();

    /**
     * Unlike ColorBackgroundProvider, colour items here are marked ASSERT. ColorItem's own bitmap
     * methods ignore the source type either way.
     */
    protected ResourceItem createColorItem(String name ,int color){
        ResourceItem bg=new ColorItem();
        bg.setContext( context );
        bg.setCacheKey( name );
        ((ColorItem)bg).setColor(color);
        bg.setSourceType( BitmapSource.SourceType.ASSERT);
        bg.setImageSourceType(BitmapSource.SourceType.ASSERT);
        return bg;
    }

    protected ResourceItem createImageItem(  String name ,String assetPath,String imagePath){
        ResourceItem bg=new ResourceItem();
        bg.setContext( context );
        bg.setCacheKey( name );
        bg.setAssetPath( assetPath );
        bg.setSourceType( BitmapSource.SourceType.ASSERT);
        bg.setImagePath(imagePath);
        bg.setImageSourceType(BitmapSource.SourceType.ASSERT);
        return bg;
    }

    @Override
    public BitmapSource getItem(int at) {
        return items.get( at );
    }

    /**
     * Linear scan that returns the first item whose cache key equals name, or null if none
     * matches. A null name throws NullPointerException inside compareTo.
     */
    public BitmapSource findByName(String name){
        for( int resIndex = 0; resIndex < items.size(); resIndex++ ) {
            BitmapSource item = items.get( resIndex );
            if( item .getCacheKey().compareTo(name)==0){
                return item;
            }
        }
        return null;
    }
}
