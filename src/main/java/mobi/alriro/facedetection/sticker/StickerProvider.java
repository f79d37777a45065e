/*
 * Supplies the face sticker list through the BitmapSourceManager interface: position 0 is the
 * no-sticker entry, followed by factory-built groups in the fixed order the constructor adds them.
 * One instance is created on the first getInstance call and keeps that call's context; contexts
 * passed to later calls are ignored.
 */
package mobi.alriro.facedetection.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.BitmapSource.SourceType;
import mobi.alriro.lib.source.manager.BitmapSourceManager;

public class StickerProvider implements BitmapSourceManager {
    private static StickerProvider instance;
    private List<StickerGroup> stickers;
    private Context context;




    private StickerProvider(Context context) {
        this.context = context;
        stickers = new ArrayList<>();
        StickerGroup noSticker = new StickerGroup();
        noSticker.setSourceType(SourceType.ASSERT);
        noSticker.setContext(context);
        noSticker.setAssetPath("facestickers/no_sticker.png");
        noSticker.setCacheKey("no_sticker");
        stickers.add(noSticker);
        addSticker(11);
        addSticker(16);
        addSticker( 17);
        addSticker(15);
        addSticker(19);
        addSticker(3);
        addSticker(22);
        addSticker(9);
        addSticker(10);
        addSticker(20);
        addSticker(8);
        addSticker(6);
        addSticker( 7);
        addSticker(21);
        addSticker(5);
        addSticker(12);
        addSticker(13);
        addSticker(1);
        addSticker(2);
        addSticker(4);
        addSticker( 14);
        addSticker( 18);
        addSticker( 0);

    }
    public static StickerProvider getInstance(Context context) {
        if(instance == null) {
            instance = new StickerProvider(context);
        }
        return instance;
    }
    /**
     * The cache key is set after adding, so it equals the group's list position: the first call,
     * index 11, yields face_sticker_1 and the icon folder sticker_12, since folders are numbered
     * index plus one.
     */
    private void addSticker(int index) {
        StickerGroup sg =
                StickerFactory.createSticker(index);
        sg.setSourceType(SourceType.ASSERT);
        sg.setContext(context);
        sg.setAssetPath("facestickers/sticker_" + (index + 1) + "/icon.png");
        stickers.add(sg);
        sg.setCacheKey("face_sticker_" + stickers.indexOf(sg));

    }
    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public BitmapSource getRes(int i) {
        return stickers.get(i);
    }
}
