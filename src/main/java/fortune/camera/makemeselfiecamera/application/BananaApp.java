/*
 * Sets up process-wide state when the app starts: it stores the application context, configures
 * the shared ImageLoader, sorts the device into a memory tier and loads the fonts given to
 * InstaTextView. Other classes read these static fields directly, such as appContext in
 * FilterProvider and the memory flags in ResourceItem, so the fields hold their defaults until
 * onCreate has run. Screen size is read lazily and then cached.
 */
package fortune.camera.makemeselfiecamera.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import fortune.camera.makemeselfiecamera.util.ImageUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.font.FontList;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class BananaApp extends Application {

    public static Typeface typeface;

    public static Context appContext;
    private DisplayMetrics displayMetrics = null;

    public BananaApp() {
        instance = this;
    }

    /**
     * The constructor stores each new object in instance, so this normally returns the object the
     * system created. Only when none exists does it build one and run onCreate itself.
     */
    public static BananaApp getInstance() {
        if (instance == null) {
            instance = new BananaApp();
            instance.onCreate();
        }
        return instance;
    }

    /**
     * Set in onCreate from the memory class in megabytes: 32 or less sets lowMemory, 33 to 63 sets
     * midMemory, and 64 or more sets highMemory, so exactly one is true afterwards.
     */
    public static boolean lowMemory = false;
    public static boolean midMemory = false;
    public static boolean highMemory = false;

    protected static BananaApp instance;

    /**
     * Images are kept on disk, not in memory, and scaled exactly. Three threads at priority 3
     * serve the newest request first, with a 2 MB memory cache (2 × 1024 × 1024 = 2,097,152 bytes)
     * and a 100 MB disk size.
     */
    private void initImageLoader() {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).threadPriority(3).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).build())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new UnlimitedDiskCache(new File(AppPaths.IMAGE_DIR)))
                .diskCacheSize(100 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .threadPoolSize(3).build());
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Metrics passed earlier to setDisplayMetrics take precedence. Otherwise the first call copies
     * the resources' metrics and later calls reuse them.
     */
    public int getScreenHeight() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.widthPixels;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Runs before anything asks ImageLoader to load an image.
        initImageLoader();
        instance = this;

        ImageUtils.getScreenMetrics(BananaApp.this);
        // classify the device by its memory class
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // For example, a memory class of 48 leaves lowMemory false, sets midMemory below and
        // leaves highMemory false.
        lowMemory = (am.getMemoryClass() <= 32 ? true : false);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
            midMemory = true;
        }
        highMemory = (am.getMemoryClass() < 64 ? false : true);

        // If the asset cannot be read, the error is only logged and typeface stays null.
        try {
            typeface = Typeface.createFromAsset(getAssets(), "font/Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Typeface> tfList = new LinkedList<Typeface>();
        FontList fontlist = new FontList();
        // Builds one typeface per FontList entry, kept in index order.
        for (int i = 0, n = fontlist.getCount(); i < n; i++) {
            tfList.add(fontlist.getItem(i).getTypeface(getApplicationContext()));
        }
        InstaTextView.setTfList(tfList);
    }
}
