/*
 * Supplies a fixed list of eleven backgrounds through ItemProvider's count and index lookup: five
 * solid colours come first, then six asset images. One shared instance is built on the first
 * getInstance call. The context from that first call goes to every item, and later contexts are
 * ignored. Colour items are marked SourceType.RES and draw their own colour. Image items point
 * both their asset path and image path at the same jpg.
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

public class ColorBackgroundProvider implements ItemProvider {
    public static ColorBackgroundProvider instance;
    private Context context;

    /**
     * The order of these adds fixes each item's index for getItem.
     */
    private ColorBackgroundProvider( Context context ) {
        this.context = context;
        items.add(createColorItem( "bg_1", Color.WHITE));
        items.add(createColorItem( "bg_2", Color.BLACK ));
        items.add(createColorItem( "bg_3",  Color.parseColor("#4285f4")));
        items.add(createColorItem( "bg_4",  Color.parseColor("#FF4081")));
        items.add(createColorItem( "bg_5",  Color.parseColor("#f8e71c")));
        items.add(createImageItem( "bg_6","backgrounds/icon/img_bg_5.jpg", "backgrounds/icon/img_bg_5.jpg"));
        items.add(createImageItem( "bg_7","backgrounds/icon/img_bg_6.jpg", "backgrounds/icon/img_bg_6.jpg"));
        items.add(createImageItem( "bg_8","backgrounds/icon/img_bg_1.jpg", "backgrounds/icon/img_bg_1.jpg"));
        items.add(createImageItem( "bg_9","backgrounds/icon/img_bg_2.jpg", "backgrounds/icon/img_bg_2.jpg"));
        items.add(createImageItem( "bg_10","backgrounds/icon/img_bg_3.jpg", "backgrounds/icon/img_bg_3.jpg"));
        items.add(createImageItem( "bg_11","backgrounds/icon/img_bg_4.jpg", "backgrounds/icon/img_bg_4.jpg"));
    }

    public static ColorBackgroundProvider getInstance(Context context) {
        if( instance == null ) {
            instance = new ColorBackgroundProvider(context);
        }
        return instance;
    }
    /**
     * Field initializers run before the constructor body, so this list exists when the constructor
     * adds to it even though it is declared later.
     */
    private List<BitmapSource>  items = new ArrayList<BitmapSource>();

    /**
     * No image source type is set here, because ColorItem's own bitmap methods draw the colour and
     * do not read paths.
     */
    private ResourceItem createColorItem(String name , int color){
        ResourceItem bg=new ColorItem();
        bg.setContext(context);
        bg.setCacheKey( name);
        ((ColorItem)bg).setColor(color);
        bg.setSourceType(BitmapSource.SourceType.RES);
        return bg;
    }


    @Override
    public int getCount() {
        return items.size();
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


}
