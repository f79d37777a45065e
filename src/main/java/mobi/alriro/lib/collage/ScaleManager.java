/*
 * Process-wide singleton that fits a drawing area of a given aspect ratio into the screen and
 * derives a scale factor from it. setScreenSize must run before create, because the constructor
 * reads the static screen size. create must run before getInstance, which throws until then. The
 * display size is based on the screen height minus any navigation bar, and scale is the display
 * height divided by baseWidth.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import mobi.alriro.lib.util.ScreenUtil;

public class ScaleManager {

	private static ScaleManager instance = null;
	private Context context;
	
	public static ScaleManager getInstance(){
		if(instance == null){
			throw new NullPointerException("没有调用 CreateSingleton()");
		}
		return instance;
	}
	public static ScaleManager create(Context context,float aspect){
		// With a null context the previous instance, which may be null, is kept and returned.
		if(context != null){
			instance = new ScaleManager(context,aspect);
		}
		return instance;
	}
	
	/**
	 * Returns value times w1/w2; e.g. 50 with w1 2000 and w2 1000 gives 100.
	 */
	public static float scaleValue(float value,float w1,float w2){
		return value*(w1/w2);
	}
	public float scale(float in){
		return in*scale;
	}
	/**
	 * Padding is kept in pixels, as CollageView.setAllpadding keeps it, so the value is returned as
	 * it is.
	 */
	public float scalePadding(float padding){
		return padding;
	}
	public float scaleToBase(float in, float width){
		// Maps a value in the 1000-unit base space to a given width; e.g. 250 at width 800 gives
		// 200.
		return in *(width/baseWidth);
	}
	
	public void scaleRect(RectF rectf,float w,float h){
		rectf.left = multiply(rectf.left,w);
		rectf.right = multiply(rectf.right,w);
		
		rectf.top = multiply(rectf.top,h);
		rectf.bottom = multiply(rectf.bottom,h);
		
	}
	private float scale = 1f;
	private static float screenWidth = -1f;
	public float getFontSize() {
		return fontSize;
	}
	public float multiply(float in,float multiply){
		return in * multiply;
	}
	private float fontSize = 50f;
	private float iconSize = 36f*2;
	private static float screenHeight = -1f;
	private static boolean smallScreen ;
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
    public float getDisplayWidth(){
    	return displayWidth;
    }
    public float getDisplayHeight(){
    	return displayHeight;
    }
	private ScaleManager(Context context, float aspect){
		this.context = context;
		// The static screen fields still hold -1 if setScreenSize was not called first.
		smallScreen = screenWidth > 480 ? false : true;
		fontSize = scale(fontSize);
		iconSize = scale(iconSize);
		int soft = 0;
		if(ScreenUtil.hasNavigationBar(context)){//计算屏幕高度应该减去底栏的高度
			soft = ScreenUtil.getNavigationBarHeight(context, 50);
		}
		Log.i("MyData", "soft "+soft);
		float usableHeight = screenHeight -soft;
		if(aspect==1){//正方形
			float screenFixSize = usableHeight<screenWidth?usableHeight:screenWidth;
			displayWidth = screenFixSize;
			displayHeight = screenFixSize;
		}else if(aspect < screenWidth / usableHeight){//比较窄的
			displayWidth = usableHeight * aspect;
			displayHeight = usableHeight;
		}else{//比较宽的
			displayWidth = screenWidth;
			displayHeight = screenWidth / aspect;
		}
		// Converts base units to pixels using the display height; with a height of 720, scale is
		// 0.72.
		scale = displayHeight / baseWidth;
	}
	private float displayHeight;
	private float displayWidth;
	public static float baseWidth = 1000f;
}
