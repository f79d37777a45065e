/*
 * Receives a collage template one part at a time: public and private lines, image elements,
 * stickers, control areas, the name-based bindings between them, and background options.
 */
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
     * Public lines must be added before elements or tilt controls that refer to them by name.
     */
    void addPublicLine(String name, Rect rect, boolean borderFromYFlag, float minBorder, float maxBorder);
    void addElement(String name, Rect rect, CollageItemConfig config);
    /**
     * In PuzzleLayoutBuilder, bindings find the caller and the names it refers to among the parts
     * already added. Parts added after the binding call are not linked.
     */
    void addVerticalBinding(String caller, List<String> leftRefers, List<String> rightRefers);
    void addVerticalControl(String name, Rect rect);
    void addHorizontalControl(String name, Rect rect);
    void addSticker(String name, Rect rect, String source);
    void addHorizontalBinding(String caller, List<String> outerGroups, List<String> innerGroups);
    void addTiltControl(String name, Rect rect, String lineName);
    void applyBackground(ImageLayoutOptions imageLayoutOptions);
    void addPrivateLine(String name, Rect rect);
}
