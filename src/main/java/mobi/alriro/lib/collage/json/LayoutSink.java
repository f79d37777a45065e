package mobi.alriro.lib.collage.json;

import android.graphics.Rect;

import java.util.List;

import mobi.alriro.lib.collage.CollageItemConfig;
import mobi.alriro.lib.collage.ImageLayoutOptions;

/**
 * 负责将已经解析好的数据根据配置文件构造成拼图模板。
 * 因为是按配置数据来，所以所有的位置都要做缩放处理
 */
public interface LayoutSink {
    /**
     * Guides must be added before elements or texts that refer to them by name.
     */
    void addGuide(String name, Rect rect, boolean borderFromYFlag, float minBorder, float maxBorder);
    void addElement(String name, Rect rect, CollageItemConfig config);
    /**
     * The link calls look elements up by name, so they must come after the elements they reference
     * are added.
     */
    void linkElements(String caller, List<String> topRefers, List<String> rightRefers);
    void addMask(String name, Rect rect);
    void addImage(String name, Rect rect);
    void addSticker(String name, Rect rect, String source);
    void linkGroups(String caller, List<String> outerGroups, List<String> innerGroups);
    void addText(String name, Rect rect, String lineName);
    /**
     * Implementations may need this first, because it sets up the scaling that all positions go
     * through.
     */
    void applyBackground(ImageLayoutOptions imageLayoutOptions);
    void addTemplate(String name, Rect rect);
}
