/*
 * Builds a PuzzleLayout from the callbacks a layout parser sends through LayoutSink.
 * applyBackground must come first, since it stores the options and creates the ScaleManager
 * instance that every later rect scaling uses. Public and private lines are kept in two
 * name-searchable lists after scaling. addElement then makes a plain frame, a path-masked piece or
 * a polygon whose edges are looked up by name in those lists. Control, sticker and binding
 * callbacks are empty here, so the finished layout, read through getLayout, gets pieces and
 * background options but no controls or stickers.
 */
package mobi.alriro.lib.collage.json;

import android.content.Context;
import android.content.res.AssetManager;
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
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.collage.shape.LayoutLine;
import mobi.alriro.lib.collage.shape.PathItem;
import mobi.alriro.lib.collage.shape.PathLayout;
import mobi.alriro.lib.collage.shape.PolygonLayout;
import mobi.alriro.lib.util.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builder for puzzle entity
 */
public class CollageLayoutBuilder implements LayoutSink {

	/**
	 * Used to construct every piece view and to open path mask assets.
	 */
	private Context context;
	// 拼图对象
	private PuzzleLayout layout = new PuzzleLayout();
	/**
	 * Null until the first addPublicLine call; polygons take these instances by reference, so two
	 * pieces naming the same public line share one object.
	 */
	private List<LayoutLine> publicLines;
	/**
	 * Null until the first addPrivateLine call; addElement copies entries from here rather than
	 * sharing them.
	 */
	private List<LayoutLine> privateLines;

	/**
	 * maxScreen converted from dp to pixels once in the constructor, then passed with every
	 * coordinate to scaleToBase.
	 */
	private int screenScale;

	/**
	 * The layout starts with dragging and enabling both switched off.
	 */
	public CollageLayoutBuilder(Context context,int maxScreen){
		this.context = context;
		layout.setDraggable(false);
		layout.setEnabled(false);
		screenScale = ScreenUtil.dpToPx(context,maxScreen);
	}

	/**
	 * Splits each "key-value" string on "-" and keeps the first two parts, e.g. "left-10" gives
	 * left→10 and "a-b-c" gives a→b; strings without "-" are skipped, a repeated key keeps its
	 * last value, and a null array gives an empty map.
	 */
	private Map<String, String> parsePaddingOrientation(CollageItemConfig info) {
		JSONArray extra_array = info.getPaddingOrientation();
		Map<String, String> padding_map = new HashMap<>();
		if (extra_array != null) {
			for (int i = 0; i < extra_array.length(); i++) {
				try {
					String extra = extra_array.getString(i);
					String[] map = extra.split("-");
					if (map.length > 1) {
						padding_map.put(map[0], map[1]);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return padding_map;
	}

	/**
	 * The path mask data holds a JSON array of shape descriptors; each one names an SVG asset and an
	 * optional gravity.
	 */
	private void applyPathMasks(CollageItemConfig info, PathLayout layoutItem, Rect position) {
		// Each descriptor's SVG asset is parsed as XML and the "d" attribute of its first path
		// element becomes pathData; any failure while reading is printed and leaves pathData null.
		try {
			JSONArray shapes = new JSONArray(info.getPathMaskData());
			for (int i = 0; i < shapes.length(); i++) {
				JSONObject shape = shapes.getJSONObject(i);
				String pathData = null;
				AssetManager manager = context.getAssets();
				try (InputStream in = manager.open(shape.getString("PathMaskPath"))) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = dbf.newDocumentBuilder();
					Document doc = builder.parse(in);
					Element rootElement = doc.getDocumentElement();
					NodeList nodeList = rootElement.getElementsByTagName("path");
					Node node = nodeList.item(0);
					NamedNodeMap attributes = node.getAttributes();
					Node item = attributes.getNamedItem("d");
					pathData = item.getNodeValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A ParseException is printed and leaves path null; a PathItem is still created
				// and added below.
				SvgPathParser parser = new SvgPathParser();
				Path path = null;
				try {
					path = parser.parsePath(pathData);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Ratio of ScaleManager's scaled base width to base width, so a ScaleManager that
				// maps baseWidth to itself gives 1 and the SVG path keeps its size.
				float shapeScale = ScaleManager.getInstance().scale(ScaleManager.baseWidth) / ScaleManager.baseWidth;
				PathItem pathItem = new PathItem();
				pathItem.setScaledPath(path, shapeScale);
				// Without a non-null PathMaskGravity the orientation is never set; an unknown
				// string maps to NO_GRAVITY, as "no_gravity" does.
				if (!shape.isNull("PathMaskGravity")) {
					int shapeGravity;
					String gravity = shape.getString("PathMaskGravity");
					if ("bottom".equals(gravity)) {
						shapeGravity = Gravity.BOTTOM;
					} else if ("top".equals(gravity)) {
						shapeGravity = Gravity.TOP;
					} else if ("right".equals(gravity)) {
						shapeGravity = Gravity.RIGHT;
					} else if ("left".equals(gravity)) {
						shapeGravity = Gravity.LEFT;
					} else if ("center".equals(gravity)) {
						shapeGravity = Gravity.CENTER;
					} else if ("no_gravity".equals(gravity)) {
						shapeGravity = Gravity.NO_GRAVITY;
					} else {
						shapeGravity = Gravity.NO_GRAVITY;
					}
					pathItem.setOrientation(shapeGravity);
				}
				layoutItem.addPathItem(pathItem);
			}
		} catch (JSONException e) {
			// A JSONException ends the loop, and the items already added stay on the piece.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same instance the callbacks fill in, so it is complete only after parsing ends.
	 */
	public PuzzleLayout getLayout() {
		return layout;
	}

	/**
	 * Left empty, like the other control, sticker and binding callbacks, so these entries never
	 * reach the layout.
	 */
	@Override
	public void addHorizontalControl(String name, Rect position) {

	}

	@Override
	public void addTiltControl(String name, Rect position, String line_name) {

	}

	/**
	 * Scales the caller's Rect in place, then makes one piece, attaches its renderer, position and
	 * config, and adds it to the layout.
	 */
	@Override
	public void addElement(String name, Rect position, CollageItemConfig info) {
		ImageLayoutView pieceItem = null;
		ScaleManager manager = ScaleManager.getInstance();
		// Each edge goes through scaleToBase with screenScale and is truncated to int, so
		// fractional results lose their fraction.
		position.left = (int) manager.scaleToBase(position.left,screenScale);
		position.right = (int) manager.scaleToBase(position.right,screenScale);
		position.top = (int) manager.scaleToBase(position.top,screenScale);
		position.bottom = (int) manager.scaleToBase(position.bottom,screenScale);
		// A config without a path mask gives a plain frame, and path mask type "shape" gives a path
		// layout. Any other path mask gives a polygon built from named lines.
		if (!info.isPathMask()) {
			// 创建一个默认的照片框
			pieceItem = new ImageLayoutView(context);
		} else if ("shape".equals(info.getPathMaskType())) {
			// 创建PathLayout
			pieceItem = new PathLayout(context);
			applyPathMasks(info, (PathLayout) pieceItem, position);
			pieceItem.setName(name);
		} else {
			// 创建一个多边形layout
			pieceItem = new PolygonLayout(context);
			pieceItem.setName(name);
			// A line order is required here; its comma list names the lines that bound this polygon.
			String[] tags = info.getLineOrder().split(",");
			List<LayoutLine> lineItems = new ArrayList<>();
			for (String tag : tags) {
				// 先从公共的线中去拿
				LayoutLine temp = new LayoutLine(tag, 0, 0, 0, 0);
				// Public lines are searched first, so a name found in both lists resolves to the
				// shared public line and the private one is ignored.
				int index = publicLines == null ? -1 : publicLines.indexOf(temp);
				if (index != -1) {
					lineItems.add(publicLines.get(index));
				} else {
					index = privateLines.indexOf(temp);
					if (index != -1) {
						// clone一个私有线
							// Private lines are copied, so each piece owns its own instance. A tag
							// found in neither list is dropped.
							lineItems.add(privateLines.get(index).copy());
					}
				}
			}
			((PolygonLayout) pieceItem).setLineList(lineItems);
			((PolygonLayout) pieceItem).setPaddingOrientation(parsePaddingOrientation(info));
		}

		// When both flags are set, the PathShapeRenderer below is the last renderer passed to
		// setLayoutDraw.
		if (info.isCircular()) {
			pieceItem.setLayoutDraw(new CircleMaskRenderer(pieceItem));
		}

		if (info.isMaskLayout()) {
			pieceItem.setLayoutDraw(new PathShapeRenderer(pieceItem, info.getMaskImagePath()));
		}

		// 计算拼图块的位置

		pieceItem.setLocationRect(new RectF(position));

		//设置名字
		pieceItem.setName(name);
		// Gives the piece a reference back to the layout that will hold it.
		pieceItem.setLayoutPuzzle(layout);

		// 设置元素的参数
		pieceItem.setImageExtras(info);

		// 添加进Puzzle中
		layout.addPiece(pieceItem);
	}

	/**
	 * Creates the list on first use and scales the Rect in place before storing the line.
	 */
	@Override
	public void addPublicLine(String name, Rect position, boolean border_from_y, float border_min, float border_max) {
		if (publicLines == null) {
			publicLines = new ArrayList<>();
		}
		ScaleManager manager = ScaleManager.getInstance();
		position.left = (int) manager.scaleToBase(position.left,screenScale);
		position.right = (int) manager.scaleToBase(position.right,screenScale);
		position.top = (int) manager.scaleToBase(position.top,screenScale);
		position.bottom = (int) manager.scaleToBase(position.bottom,screenScale);
		LayoutLine lineItem;
		lineItem = new LayoutLine(name, position.left, position.top, position.right, position.bottom);

		// 添加到公共的里面
		publicLines.add(lineItem);
	}

	@Override
	public void addVerticalBinding(String name, List<String> left_rect, List<String> right_rect) {

	}

	@Override
	public void applyBackground(ImageLayoutOptions extras) {
		layout.setExtras(extras);
		// Must run before any rect scaling, since addPublicLine, addPrivateLine and addElement use the
		// ScaleManager instance created here.
		ScaleManager.create(context, extras.getScale());
	}

	@Override
	public void addVerticalControl(String name, Rect position) {

	}

	@Override
	public void addSticker(String name, Rect position, String sticker_path) {

	}

	@Override
	public void addHorizontalBinding(String name, List<String> top_rect, List<String> bottom_rect) {

	}

	@Override
	public void addPrivateLine(String name, Rect position) {
		// 创建线
		if (privateLines == null) {
			privateLines = new ArrayList<>();
		}
		ScaleManager manager = ScaleManager.getInstance();
		// Scaled in place like public lines, so the caller's Rect holds the scaled values afterwards.
		position.left = (int) manager.scaleToBase(position.left,screenScale);
		position.right = (int) manager.scaleToBase(position.right,screenScale);
		position.top = (int) manager.scaleToBase(position.top,screenScale);
		position.bottom = (int) manager.scaleToBase(position.bottom,screenScale);

		// addElement finds this line by building a LayoutLine with the same name and zero
		// coordinates and calling indexOf on this list.
		LayoutLine lineItem = new LayoutLine(name, position.left, position.top, position.right, position.bottom);
		// 添加到私有线里面
		privateLines.add(lineItem);
	}
}
