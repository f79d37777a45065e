/*
 * Builds a PuzzleLayout from template parts that arrive through the LayoutSink calls. Each add
 * method scales the caller's Rect in place through ScaleManager.getInstance() before storing it,
 * while applyBackground passes the template's scale to ScaleManager.create. Public and private
 * lines are kept in two lists that are created on first use. Mask elements resolve their
 * comma-separated line order against these lists: public lines are shared and private lines are
 * copied. LineAdjusters are built from the element's change lines. Binding calls then link
 * controls to pieces and controls by name, and getPuzzle stamps the smallest element side before
 * returning the layout.
 */
package mobi.alriro.lib.collage.json;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mobi.alriro.lib.collage.CircleMaskRenderer;
import mobi.alriro.lib.collage.CollageItemConfig;
import mobi.alriro.lib.collage.ImageLayoutOptions;
import mobi.alriro.lib.collage.PathShapeRenderer;
import mobi.alriro.lib.collage.ScaleManager;
import mobi.alriro.lib.collage.SvgPathParser;
import mobi.alriro.lib.collage.shape.GroupShape;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.collage.shape.ImageSlot;
import mobi.alriro.lib.collage.shape.LayoutElement;
import mobi.alriro.lib.collage.shape.LayoutGroup;
import mobi.alriro.lib.collage.shape.LayoutLine;
import mobi.alriro.lib.collage.shape.LineAdjuster;
import mobi.alriro.lib.collage.shape.LineShape;
import mobi.alriro.lib.collage.shape.PathItem;
import mobi.alriro.lib.collage.shape.PathLayout;
import mobi.alriro.lib.collage.shape.PolygonLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class PuzzleLayoutBuilder implements LayoutSink{
    // 最小元素边长
    private float minSide = ScaleManager.baseWidth;
    /**
     * Null until the first addPublicLine call. The same LayoutLine instances are handed to every
     * polygon and adjuster that names them.
     */
    private List<LayoutLine> publicLines;//辅助的定位线
    private Context context;
    /**
     * Created once in the constructor and filled by every add call; getPuzzle returns this same
     * instance.
     */
    private PuzzleLayout puzzle;

    /**
     * Builds one LineAdjuster per entry of the config's change lines, all bound to the given
     * polygon. A JSONException in one entry is logged and drops only that entry. A null array
     * gives an empty list.
     */
    private List<LineAdjuster> parseHandlers(PolygonLayout polygonLayout, CollageItemConfig config) {
        JSONArray arr = config.getChangeLines();
        List<LineAdjuster> adjusters = new ArrayList<>();
        if (arr != null) {
            ScaleManager scale = ScaleManager.getInstance();
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    LineAdjuster adjuster = new LineAdjuster();
                    adjuster.setLineContainer(polygonLayout);
                    String lineName = jsonObject.getString("name");
                    // The named public line must already have been added through addPublicLine. Unlike
                    // the add_lines lookup, this one has no private line fallback.
                    adjuster.setLine(publicLines.get(publicLines.indexOf(new LayoutLine(lineName, 0, 0, 0, 0))));
                    if (!jsonObject.isNull("limit")) {
                        // getString also accepts a JSON number and returns its text, which
                        // Integer.valueOf then parses before scaling.
                        adjuster.setBaseValue((int)scale.scale(Integer.valueOf(jsonObject.getString("limit"))));
                    }
                    // Checked after limit, so when both keys are present limit_y overwrites the
                    // base value and also marks the border as measured from Y.
                    if (!jsonObject.isNull("limit_y")) {
                        adjuster.setBaseValue((int)scale.scale(Integer.valueOf(jsonObject.getString("limit_y"))));
                        adjuster.setBorderFromY(true);
                    }
                    // greater_than sets the start action and less_than sets the end action. Any
                    // value other than "add" or "del" leaves that action unset.
                    if(!jsonObject.isNull("greater_than")) {
                        String greaterThan = jsonObject.getString("greater_than");
                        if ("add".equals(greaterThan)) {
                            adjuster.setStartAction(LineAdjuster.LineAction.ADD);
                        } else if ("del".equals(greaterThan)) {
                            adjuster.setStartAction(LineAdjuster.LineAction.DEL);
                        }
                    }
                    if (!jsonObject.isNull("less_than")) {
                        String lessThan = jsonObject.getString("less_than");
                        if ("add".equals(lessThan)) {
                            adjuster.setEndAction(LineAdjuster.LineAction.ADD);
                        } else if ("del".equals(lessThan)) {
                            adjuster.setEndAction(LineAdjuster.LineAction.DEL);
                        }
                    }
                    // padding_change uses the same "add"/"del" mapping, this time for the size
                    // action.
                    if (!jsonObject.isNull("padding_change")) {
                        String sizeAction = jsonObject.getString("padding_change");
                        if ("add".equals(sizeAction)) {
                            adjuster.setSizeAction(LineAdjuster.LineAction.ADD);
                        } else if ("del".equals(sizeAction)) {
                            adjuster.setSizeAction(LineAdjuster.LineAction.DEL);
                        }
                    }
                    // Each add_lines entry names a private line to insert and the "previous" line
                    // it follows.
                    if (!jsonObject.isNull("add_lines")) {
                        JSONArray linesAry = jsonObject.getJSONArray("add_lines");
                        List<LayoutLine> layoutLines = new ArrayList<>();
                        for (int j = 0; j < linesAry.length(); j++) {
                            JSONObject lineObj = linesAry.getJSONObject(j);
                            LayoutLine lineObj2 = null;
                                // Added lines are copies of private lines, so each adjuster gets its
                                // own instance. A previous line taken from the public lines stays
                                // shared.
                                lineObj2 = privateLines.get(privateLines.indexOf(new LayoutLine(lineObj.getString("name"), 0, 0, 0, 0))).copy();
                            String previousName = lineObj.getString("previous");
                            LayoutLine previousLine = null;
                            // The previous line is looked up first among public lines, which are
                            // used shared, and then among private lines, which are copied.
                            int previousIndex = publicLines.indexOf(new LayoutLine(previousName, 0, 0, 0, 0));
                            if (previousIndex != -1) {
                                //从定位线取上一条线
                                previousLine = publicLines.get(previousIndex);
                            } else {
                                //从模板中取上一条线
                                int privateIndex = privateLines.indexOf(new LayoutLine(previousName, 0, 0, 0, 0));
                                if (privateIndex != -1) {
                                        previousLine = privateLines.get(privateIndex).copy();
                                } else {
                                    // 找不到上一条线时跳过该线
                                    continue;
                                }
                            }
                            // Links the copied line to its predecessor. Entries whose previous
                            // line was not found never reach this point.
                            lineObj2.setPreviousLine(previousLine);
                            layoutLines.add(lineObj2);
                        }
                        // Adjusters without add_lines never get setLines called.
                        adjuster.setLines(layoutLines);
                    }
                    adjusters.add(adjuster);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return adjusters;
    }

    /**
     * Entries have the form "key-value" split on '-', for example "a-b" maps a to b. Text after a
     * second '-' is ignored, and an entry with no value after a '-' is skipped. With duplicate keys
     * the last one wins.
     */
    private Map<String, String> parsePaddingOrientation(CollageItemConfig config) {
        JSONArray arr = config.getPaddingOrientation();
        Map<String, String> map = new HashMap<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    String s = arr.getString(i);
                    String[] split = s.split("-");
                    if (split.length > 1) {
                        map.put(split[0], split[1]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no padding orientation array, the result is an empty map.
        return map;
    }

    /**
     * config.getPathMaskData() holds a JSON array; each object names an SVG asset under "PathMaskPath".
     * Only the "d" attribute of the first path element is read. If reading fails, the error is
     * logged and data stays null.
     */
    private void parseShapePaths(CollageItemConfig config, PathLayout pathLayout, Rect rect) {
        String jsons = config.getPathMaskData();
        try {
            JSONArray array = new JSONArray(jsons);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String data = null;
                // The name is opened relative to the app's assets. Try-with-resources closes the
                // stream even when XML parsing fails.
                try (InputStream in = context.getAssets().open(jsonObject.getString("PathMaskPath"))) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document d = db.parse(in);
                    Element lineElement = d.getDocumentElement();
                    NodeList lineElementList = lineElement.getElementsByTagName("path");
                    // Only the first path element in the document is read; any further paths in
                    // the file are not used.
                    NamedNodeMap map = lineElementList.item(0).getAttributes();
                    data = map.getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Path path = null;
                try {
                    path = new SvgPathParser().parsePath(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 缩放后与缩放前尺寸的比例
                float scale = ScaleManager.getInstance().scale(ScaleManager.baseWidth) / ScaleManager.baseWidth;
                PathItem pathItem = new PathItem();
                pathItem.setScaledPath(path, scale);
                // Without PathMaskGravity, setOrientation is not called and the PathItem keeps its
                // own default. Unknown strings fall back to NO_GRAVITY.
                if (!jsonObject.isNull("PathMaskGravity")) {
                    String gravity = jsonObject.getString("PathMaskGravity");
                    int orientation;
                    if ("bottom".equals(gravity)) {
                        orientation = Gravity.BOTTOM;
                    } else if ("top".equals(gravity)) {
                        orientation = Gravity.TOP;
                    } else if ("right".equals(gravity)) {
                        orientation = Gravity.RIGHT;
                    } else if ("left".equals(gravity)) {
                        orientation = Gravity.LEFT;
                    } else if ("center".equals(gravity)) {
                        orientation = Gravity.CENTER;
                    } else if ("no_gravity".equals(gravity)) {
                        orientation = Gravity.NO_GRAVITY;
                    } else {
                        orientation = Gravity.NO_GRAVITY;
                    }
                    pathItem.setOrientation(orientation);
                }
                // One PathItem is added per array entry, including entries whose SVG could not be
                // read.
                pathLayout.addPathItem(pathItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PuzzleLayoutBuilder(Context context) {
        this.context = context;
        puzzle = new PuzzleLayout();
    }

    /**
     * Call this after all elements are added. minSide only shrinks as addElement sees smaller
     * widths or heights.
     */
    public PuzzleLayout getPuzzle() {
        puzzle.setScale(minSide);
        return puzzle;
    }

    @Override
    public void addHorizontalControl(String name, Rect rect) {
        ScaleManager scale = ScaleManager.getInstance();
        rect.left = (int) scale.scale(rect.left);
        rect.right = (int) scale.scale(rect.right);

        // 上下各扩展36px
        rect.top = (int) scale.scale(rect.top - 36);
        rect.bottom = (int) scale.scale(rect.bottom + 36);

        LayoutGroup group = new LayoutGroup();
        group.setName(name);
        group.setLocationRect(new RectF(rect));
        puzzle.addHorizontalControl(group);
    }

    @Override
    public void addTiltControl(String name, Rect rect, String lineName) {
        ScaleManager scale = ScaleManager.getInstance();
        rect.left = (int) scale.scale(rect.left);
        rect.right = (int) scale.scale(rect.right);
        rect.top = (int) scale.scale(rect.top);
        rect.bottom = (int) scale.scale(rect.bottom);

        LineShape shape = new LineShape();
        shape.setName(name);
        shape.setLocationRect(new RectF(rect));
        // Needs publicLines to exist and contain lineName, so the public line has to be added before
        // this tilt control.
        shape.setLine(publicLines.get(publicLines.indexOf(new LayoutLine(lineName, 0, 0, 0, 0))));
        puzzle.addTiltControl(shape);
    }

    @Override
    public void addElement(String name, Rect rect, CollageItemConfig config) {
        ScaleManager scale = ScaleManager.getInstance();
        // Uses the unscaled rect, so a 300 by 200 element lowers minSide to at most 200.
        minSide = Math.min(rect.width(), minSide);
        minSide = Math.min(rect.height(), minSide);

        rect.left = (int) scale.scale(rect.left);
        rect.right = (int) scale.scale(rect.right);
        rect.top = (int) scale.scale(rect.top);
        rect.bottom = (int) scale.scale(rect.bottom);

        ImageLayoutView polygonLayout;
        // Elements without a path mask get a plain view with no lines, handlers or paths.
        if (!config.isPathMask()) {
            polygonLayout = new ImageLayoutView(context);
        } else if ("shape".equals(config.getPathMaskType())) {
            //图片形状
            polygonLayout = new PathLayout(context);
            polygonLayout.setName(name);
            // Fills the PathLayout with one PathItem per entry in the mask data.
            parseShapePaths(config, (PathLayout) polygonLayout, rect);
        } else {
            polygonLayout = new PolygonLayout(context);
            polygonLayout.setName(name);
            // Line names are comma separated. Public lines are used shared and take precedence. Private
            // lines are copied, and names found in neither list are dropped.
            String[] split = config.getLineOrder().split(",");
            List<LayoutLine> lines = new ArrayList<>();
            for (String s : split) {
                LayoutLine searchLayout = new LayoutLine(s, 0, 0, 0, 0);
                // publicLines can still be null if the template defines no public lines, so this
                // check falls through to the private lookup.
                int index = publicLines == null ? -1 : publicLines.indexOf(searchLayout);
                if (index != -1) {
                    lines.add(publicLines.get(index));
                } else {
                    // Only names that are not public reach this lookup, which needs privateLines
                    // to have been created by addPrivateLine.
                    int privateIndex = privateLines.indexOf(searchLayout);
                    if (privateIndex != -1) {
                            lines.add(privateLines.get(privateIndex).copy());
                    }
                }
            }
            // Every public line named in the change lines must already exist; see parseHandlers.
            List<LineAdjuster> adjusters = parseHandlers(((PolygonLayout) polygonLayout), config);
            ((PolygonLayout) polygonLayout).setLineList(lines);
            ((PolygonLayout) polygonLayout).setHandlers(adjusters);
            ((PolygonLayout) polygonLayout).setPaddingOrientation(parsePaddingOrientation(config));
        }
        if (config.isCircular()) {
            polygonLayout.setLayoutDraw(new CircleMaskRenderer(polygonLayout));
        }
        // Applied after the circle mask, so an element that is both circular and a mask layout ends with
        // PathShapeRenderer.
        if (config.isMaskLayout()) {
            polygonLayout.setLayoutDraw(new PathShapeRenderer(polygonLayout, config.getMaskImagePath()));
        }
        // The rect is scaled by this point. The name is set again for every view type, including
        // the plain view that was not named above.
        polygonLayout.setLocationRect(new RectF(rect));
        polygonLayout.setName(name);
        polygonLayout.setLayoutPuzzle(puzzle);
        polygonLayout.setImageExtras(config);
        // Once added, the piece can be found by name in later addVerticalBinding and
        // addHorizontalBinding calls.
        puzzle.addPiece(polygonLayout);
    }

    @Override
    public void addPublicLine(String name, Rect rect, boolean borderFromYFlag, float minBorder, float maxBorder) {
        // Lazily created, so addTiltControl and parseHandlers need at least one addPublicLine call first.
        if (publicLines == null) {
            publicLines = new ArrayList<>();
        }

        ScaleManager scale = ScaleManager.getInstance();
        rect.left = (int) scale.scale(rect.left);
        rect.right = (int) scale.scale(rect.right);
        rect.top = (int) scale.scale(rect.top);
        rect.bottom = (int) scale.scale(rect.bottom);

        LayoutLine line = new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom);
        // Public lines are shared by reference between polygons. Private lines are not
        // marked public.
        line.setPublic(true);
        line.setBorderFromYFlag(borderFromYFlag);
        // The border limits go through the same scaling as the coordinates.
        line.setMinBorder(scale.scale(minBorder));
        line.setMaxBorder(scale.scale(maxBorder));
        publicLines.add(line);
        // The line is kept both in publicLines, for name lookup, and in the puzzle's own line
        // list.
        puzzle.addLine(line);
    }

    @Override
    public void addVerticalBinding(String caller, List<String> leftRefers, List<String> rightRefers) {
        //绑定参考线
        for (LayoutElement image : puzzle.getVerticalControls()) {
            if (image.getName().equals(caller)) {
                for (String outer : leftRefers) {
                    for (LayoutElement e : puzzle.getPieces()) {
                        if (e.getName().equals(outer)) {
                            image.attachTop(e);
                        }
                    }
                    for (LayoutElement e : puzzle.getHorizontalControls()) {
                        if (e.getName().equals(outer)) {
                            image.attachTop(e);
                        }
                    }
                    for (LayoutElement e : puzzle.getVerticalControls()) {
                        if (e.getName().equals(outer)) {
                            image.attachTop(e);
                        }
                    }
                }
                for (String outer : rightRefers) {
                    for (LayoutElement e : puzzle.getPieces()) {
                        if (e.getName().equals(outer)) {
                            image.attachRight(e);
                        }
                    }
                    for (LayoutElement e : puzzle.getHorizontalControls()) {
                        if (e.getName().equals(outer)) {
                            image.attachRight(e);
                        }
                    }
                    for (LayoutElement e : puzzle.getVerticalControls()) {
                        if (e.getName().equals(outer)) {
                            image.attachRight(e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void applyBackground(ImageLayoutOptions imageLayoutOptions) {
        puzzle.setExtras(imageLayoutOptions);
        ScaleManager.create(context, imageLayoutOptions.getScale());
    }

    @Override
    public void addVerticalControl(String name, Rect rect) {
        ScaleManager scale = ScaleManager.getInstance();
        // 左右各扩展36px
        rect.left = (int) scale.scale(rect.left - 36);
        rect.right = (int) scale.scale(rect.right + 36);
        rect.top = (int) scale.scale(rect.top);
        rect.bottom = (int) scale.scale(rect.bottom);

        GroupShape shape = new GroupShape();
        shape.setName(name);
        shape.setLocationRect(new RectF(rect));
        puzzle.addVerticalControl(shape);
    }

    @Override
    public void addSticker(String name, Rect rect, String source) {
        ScaleManager scale = ScaleManager.getInstance();
        rect.left = (int) scale.scale(rect.left);
        rect.right = (int) scale.scale(rect.right);
        rect.top = (int) scale.scale(rect.top);
        rect.bottom = (int) scale.scale(rect.bottom);

        ImageSlot stickerSlot = new ImageSlot(context);
        stickerSlot.setName(name);
        stickerSlot.setImagePathFile(source);
        stickerSlot.setLocationRect(new RectF(rect));
        puzzle.addSticker(stickerSlot);
    }

    @Override
    public void addHorizontalBinding(String caller, List<String> outerGroups, List<String> innerGroups) {
        // The caller is looked up only among groups from addHorizontalControl. Outer names become outer
        // children and inner names become children, searched in pieces, vertical and horizontal controls. Every
        // match is added.
        for (LayoutElement image : puzzle.getHorizontalControls()) {
            if (image.getName().equals(caller)) {
                for (String outer : outerGroups) {
                    for (LayoutElement e : puzzle.getPieces()) {
                        if (e.getName().equals(outer)) {
                            image.addOuterChild(e);
                        }
                    }
                    for (LayoutElement e : puzzle.getVerticalControls()) {
                        if (e.getName().equals(outer)) {
                            image.addOuterChild(e);
                        }
                    }
                    for (LayoutElement e : puzzle.getHorizontalControls()) {
                        if (e.getName().equals(outer)) {
                            image.addOuterChild(e);
                        }
                    }
                }
                for (String outer : innerGroups) {
                    for (LayoutElement e : puzzle.getPieces()) {
                        if (e.getName().equals(outer)) {
                            image.addChild(e);
                        }
                    }
                    for (LayoutElement e : puzzle.getVerticalControls()) {
                        if (e.getName().equals(outer)) {
                            image.addChild(e);
                        }
                    }
                    for (LayoutElement e : puzzle.getHorizontalControls()) {
                        if (e.getName().equals(outer)) {
                            image.addChild(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Private lines are kept apart from public lines. Polygons and adjusters only get copies of them,
     * used when a name is not a public line.
     */
    private List<LayoutLine> privateLines;

    @Override
    public void addPrivateLine(String name, Rect rect) {
        if (privateLines == null) {
            privateLines = new ArrayList<>();
        }

        ScaleManager scale = ScaleManager.getInstance();
        rect.left = (int) scale.scale(rect.left);
        rect.right = (int) scale.scale(rect.right);
        rect.top = (int) scale.scale(rect.top);
        rect.bottom = (int) scale.scale(rect.bottom);

        LayoutLine line = new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom);
        privateLines.add(line);
        puzzle.addLine(line);
    }
}
