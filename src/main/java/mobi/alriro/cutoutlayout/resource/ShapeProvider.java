package mobi.alriro.cutoutlayout.resource;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.LoadableBitmapSource;
import mobi.alriro.lib.source.manager.BitmapSourceManager;

/**
 * The cutout shapes, one per file in assets/shape/res, listed in name order; 01.png, the default
 * mask, comes first. Each file is both the list icon (getBitmap) and the mask (loadBitmap): only its
 * alpha is kept.
 */
public class ShapeProvider implements BitmapSourceManager {
    private static ShapeProvider instance;
    private List<LoadableBitmapSource> items = new ArrayList<LoadableBitmapSource>();

    private ShapeProvider(Context context) {
        String[] names = new String[0];
        try {
            names = context.getAssets().list("shape/res");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Arrays.sort(names);
        for (String name : names) {
            LoadableBitmapSource item = new LoadableBitmapSource();
            item.setContext(context);
            item.setCacheKey(name);
            item.setSourceType(BitmapSource.SourceType.ASSERT);
            item.setAssetPath("shape/res/" + name);
            item.setImageSourceType(BitmapSource.SourceType.ASSERT);
            item.setImagePath("shape/res/" + name);
            items.add(item);
        }
    }

    public static ShapeProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ShapeProvider(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BitmapSource getRes(int position) {
        return items.get(position);
    }
}
