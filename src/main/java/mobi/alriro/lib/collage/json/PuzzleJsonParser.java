/*
 * Walks a puzzle JSON object and reports its contents to a LayoutSink in a fixed order: background
 * options, public lines, private lines, image rects, stickers, horizontal, vertical and tilt
 * controls, then horizontal and vertical bindings. Everything is read from the "data" object.
 * Optional keys that are absent or JSON null fall back to defaults, while the "rect" array and
 * each entry's name and position must be present. A JSONException is printed and ends parsing
 * where it occurs, so sink calls already made stay made.
 */
package mobi.alriro.lib.collage.json;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.CollageItemConfig;
import mobi.alriro.lib.collage.ImageLayoutOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼图的解析器
 * 通过LayoutSink，将拼图的信息记录下来
 * 需要由LayoutSink决定这些信息如何保存、转换等
 */
public class PuzzleJsonParser {

	/**
	 * 执行解析操作
	 * @param jsonObj
	 * @param builder
	 */
	public void parsePuzzle(JSONObject jsonObj, LayoutSink builder) {
		try {
			// The "data" object is required; without it nothing reaches the sink.
			JSONObject rootObject = jsonObj.getJSONObject("data");
			ImageLayoutOptions options = null;
			// With no puzzle_extras, the options keep ImageLayoutOptions' own defaults except
			// shadowSelected, which is set false.
			if (rootObject.isNull("puzzle_extras")) {
				options = new ImageLayoutOptions();
				options.setShadowSelected(false);
			} else {
				JSONObject extraObject = rootObject.getJSONObject("puzzle_extras");
				// Defaults used when a key is absent or null: false flags, count 0, empty strings
				// and scale 1.
				boolean enable = false;
				int count = 0;
				boolean filled = false;
				String name = "";
				String imagepath = "";
				boolean locked = false;
				boolean isImageBackground = false;
				boolean isMaskImage = false;
				float scale = 1F;
				boolean shadowSelected = false;

				if (!extraObject.isNull("blur_background")) {
					enable = extraObject.getBoolean("blur_background");
				}
				if (!extraObject.isNull("blur_image_number")) {
					count = extraObject.getInt("blur_image_number");
				}
				if (!extraObject.isNull("circular")) {
					// The puzzle-level "circular" key is stored through setCircular on the
					// options.
					filled = extraObject.getBoolean("circular");
				}

				if (!extraObject.isNull("isImageBackground")) {
					isImageBackground = extraObject.getBoolean("isImageBackground");
				}

				if (!extraObject.isNull("imageName")) {
					name = extraObject.getString("imageName");
				}
				if (!extraObject.isNull("shadowSelected")) {
					shadowSelected = extraObject.getBoolean("shadowSelected");
				}

				if (!extraObject.isNull("isMaskImage")) {
					isMaskImage = extraObject.getBoolean("isMaskImage");
				}
				// maskImagePath is read only when isMaskImage is true; otherwise it is ignored
				// even if present.
				if (isMaskImage) {
					if (!extraObject.isNull("maskImagePath")){
						imagepath = extraObject.getString("maskImagePath");
					}
				}

				if (!extraObject.isNull("isoverlap")) {
					locked = extraObject.getBoolean("isoverlap");
				}

				if (!extraObject.isNull("scaleWH")) {
					// Read as a double and narrowed to float, e.g. 0.75; CollageLayoutBuilder
					// passes this value to ScaleManager.create.
					scale = (float)extraObject.getDouble("scaleWH");
				}

				// 先保存背景设置
				options = new ImageLayoutOptions();
				options.setBlurBackground(enable).
						setBlurImageNumber(count).
						setCircular(filled).
						setImageBackground(isImageBackground).
						setMaskImage(isMaskImage).
						setShadowSelected(shadowSelected).
						setOverlap(locked).
						setScale(scale);
				// Image name and mask path reach the options only when their flags are true.
				if (isImageBackground){
					options.setImageName(name);
				}
				if (isMaskImage){
					options.setMaskImagePath(imagepath);
				}
			}
			// Sent before any line or rect so the sink can set up scaling first.
			builder.applyBackground(options);


			// Public and private lines are sent before the "rect" elements, so a sink can look up
			// lines by name when an element arrives.
			if(!rootObject.isNull("public_lines")) {
				JSONArray publicLines = rootObject.getJSONArray("public_lines");
				for (int i = 0; i < publicLines.length(); i++) {
					JSONObject lineObject = publicLines.getJSONObject(i);
					String name = lineObject.getString("name");
					JSONArray position = lineObject.getJSONArray("position");
					// Values map to left, top, right, bottom; a shorter array leaves the missing
					// edges at 0, e.g. [10,20] gives Rect(10,20,0,0), and more than four values
					// throw ArrayIndexOutOfBoundsException, which the JSONException handler does
					// not catch.
					int[] positionInt = new int[4];
					for (int j = 0; j < position.length(); j++) {
						positionInt[j] = position.getInt(j);
					}
					Rect rect = new Rect(positionInt[0], positionInt[1], positionInt[2], positionInt[3]);
					boolean border_from_y = false;
					// -1 means the border limit is absent; present values are read with getInt, so
					// 12.7 arrives as 12.
					float border_min = -1;
					float border_max = -1;
					if (!lineObject.isNull("border_from_y")) {
						border_from_y = lineObject.getBoolean("border_from_y");
					}
					if (!lineObject.isNull("border_min")) {
						border_min = lineObject.getInt("border_min");
					}
					if (!lineObject.isNull("border_max")) {
						border_max = lineObject.getInt("border_max");
					}
					builder.addPublicLine(name, rect, border_from_y, border_min, border_max);
				}
			}

			// Private lines carry only a name and a position.
			if(!rootObject.isNull("private_lines")) {
				JSONArray privateLines = rootObject.getJSONArray("private_lines");
				for (int i = 0; i < privateLines.length(); i++) {
					JSONObject lineObject = privateLines.getJSONObject(i);
					String name = lineObject.getString("name");
					JSONArray position = lineObject.getJSONArray("position");
					int[] positionInt = new int[4];
					for (int j = 0; j < position.length(); j++) {
						positionInt[j] = position.getInt(j);
					}
					Rect rect = new Rect(positionInt[0], positionInt[1], positionInt[2], positionInt[3]);
					builder.addPrivateLine(name, rect);
				}
			}

				// "rect" is required: if it is missing, getJSONArray throws and stickers, controls
				// and bindings are never sent.
				JSONArray choose_image = rootObject.getJSONArray("rect");
				for (int i = 0; i < choose_image.length(); i++) {
					JSONObject imageObject = choose_image.getJSONObject(i);
					String name = imageObject.getString("name");
					JSONArray position = imageObject.getJSONArray("position");
					int[] positionInt = new int[4];
					for (int j = 0; j < position.length(); j++) {
						positionInt[j] = position.getInt(j);
					}
					Rect rect = new Rect(positionInt[0], positionInt[1], positionInt[2], positionInt[3]);
					boolean flip_horizontal = false;
					boolean flip_vertical = false;
					// -1 marks a rect with no "image" index.
					int image_index = -1;
					boolean circular = false;
					String line_order = null;
					boolean maskLayout = false;
					boolean pathMask = false;
					String pathMaskType = null;
					String pathMaskData = null;
					if (!imageObject.isNull("flip_horizontal")) {
						flip_horizontal = imageObject.getBoolean("flip_horizontal");
					}
					if (!imageObject.isNull("flip_vertical")) {
						flip_vertical = imageObject.getBoolean("flip_vertical");
					}
					if (!imageObject.isNull("image")) {
						image_index = imageObject.getInt("image");
					}
					if (!imageObject.isNull("circular")) {
						circular = imageObject.getBoolean("circular");
					}
					if (!imageObject.isNull("isMaskLayout")) {
						maskLayout = imageObject.getBoolean("isMaskLayout");
					}
					if (!imageObject.isNull("PathMaskFlag")) {
						pathMask = imageObject.getBoolean("PathMaskFlag");
					}
					if (!imageObject.isNull("PathMaskType")) {
						pathMaskType = imageObject.getString("PathMaskType");
					}
					if (!imageObject.isNull("PathMaskData")) {
						pathMaskData = imageObject.getString("PathMaskData");
					}

					CollageItemConfig info = new CollageItemConfig();
					// The config is a mask layout only when isMaskLayout is true and maskImagePath
					// is present; a flag without a path leaves it unmasked.
					if (maskLayout) {
						if (!imageObject.isNull("maskImagePath")){
							info.setMaskLayout(maskLayout).setMaskImagePath(imageObject.getString("maskImagePath"));
						}
					}
					// Path mask type and data are set only with the flag, and either may still be
					// null when its key is absent.
					if (pathMask) {
						info.setPathMask(pathMask).setPathMaskType(pathMaskType).setPathMaskData(pathMaskData);
					}
					// A comma list of line names, e.g. "l1,l2,l3", that CollageLayoutBuilder
					// splits to find a polygon's edges; when absent, setLineOrder is not called.
					if (!imageObject.isNull("line_order")) {
						line_order = imageObject.getString("line_order");
					}
					if (!imageObject.isNull("change_line")) {
						// Passed on as the raw JSON array without reading its entries.
						info.setChangeLines(imageObject.getJSONArray("change_line"));
					}
					if (line_order != null) {
						info.setLineOrder(line_order);
					}
					if (!imageObject.isNull("padding_orientation")) {
						JSONArray extra_array = imageObject.getJSONArray("padding_orientation");
						info.setPaddingOrientation(extra_array);
					}
					// These four values are always set, using the defaults above when their keys
					// are missing.
					info.setFlipHorizontal(flip_horizontal).
							setFlipVertical(flip_vertical).
							setLayerIndex(image_index).
							setCircular(circular);
					// One addElement call per rect, in array order.
					builder.addElement(name, rect, info);
				}

			if(!rootObject.isNull("stickers")) {
				JSONArray stickers = rootObject.getJSONArray("stickers");
				for (int i = 0; i < stickers.length(); i++) {
					JSONObject stickerObject = stickers.getJSONObject(i);
					String name = stickerObject.getString("name");
					JSONArray position = stickerObject.getJSONArray("position");
					int[] positionInt = new int[4];
					for (int j = 0; j < position.length(); j++) {
						positionInt[j] = position.getInt(j);
					}
					Rect rect = new Rect(positionInt[0], positionInt[1], positionInt[2], positionInt[3]);
					// Each sticker must have sticker_path, or parsing stops here.
					String sticker_path = stickerObject.getString("sticker_path");
					builder.addSticker(name, rect, sticker_path);
				}
			}

			// CollageLayoutBuilder implements this callback and the vertical and tilt ones as
			// empty methods.
			if(!rootObject.isNull("horizontal_control")) {
				JSONArray horizontal_control = rootObject.getJSONArray("horizontal_control");
				for (int i = 0; i < horizontal_control.length(); i++) {
					JSONObject controlObject = horizontal_control.getJSONObject(i);
					String name = controlObject.getString("name");
					JSONArray position = controlObject.getJSONArray("position");
					int[] positionInt = new int[4];
					for (int j = 0; j < position.length(); j++) {
						positionInt[j] = position.getInt(j);
					}
					Rect rect = new Rect(positionInt[0], positionInt[1], positionInt[2], positionInt[3]);
					builder.addHorizontalControl(name, rect);
				}
			}

			if(!rootObject.isNull("vertical_control")) {
				JSONArray vertical_control = rootObject.getJSONArray("vertical_control");
				for (int i = 0; i < vertical_control.length(); i++) {
					JSONObject controlObject = vertical_control.getJSONObject(i);
					String name = controlObject.getString("name");
					JSONArray position = controlObject.getJSONArray("position");
					int[] positionInt = new int[4];
					for (int j = 0; j < position.length(); j++) {
						positionInt[j] = position.getInt(j);
					}
					Rect rect = new Rect(positionInt[0], positionInt[1], positionInt[2], positionInt[3]);
					builder.addVerticalControl(name, rect);
				}
			}

			if(!rootObject.isNull("tilt_control")) {
				JSONArray tilt_control = rootObject.getJSONArray("tilt_control");
				for (int i = 0; i < tilt_control.length(); i++) {
					JSONObject controlObject = tilt_control.getJSONObject(i);
					String name = controlObject.getString("name");
					JSONArray position = controlObject.getJSONArray("position");
					int[] positionInt = new int[4];
					for (int j = 0; j < position.length(); j++) {
						positionInt[j] = position.getInt(j);
					}
					Rect rect = new Rect(positionInt[0], positionInt[1], positionInt[2], positionInt[3]);
					// Tilt controls also require line_name.
					String line_name = controlObject.getString("line_name");
					builder.addTiltControl(name, rect, line_name);
				}
			}

			if(!rootObject.isNull("horizontal_binding")) {
				JSONArray horizontalBinding = rootObject.getJSONArray("horizontal_binding");
				for (int i = 0; i < horizontalBinding.length(); i++) {
					JSONObject bindingObject = horizontalBinding.getJSONObject(i);
					String name = bindingObject.getString("name");
					// Both name arrays are required and are copied in their JSON order.
					List<String> top_rect = new ArrayList<>();
					JSONArray topRect = bindingObject.getJSONArray("top_rect");
					for (int j = 0; j < topRect.length(); j++) {
						String topItem = topRect.getString(j);
						top_rect.add(topItem);
					}
					List<String> bottom_rect = new ArrayList<>();
					JSONArray bottomRect = bindingObject.getJSONArray("bottom_rect");
					for (int j = 0; j < bottomRect.length(); j++) {
						String bottomItem = bottomRect.getString(j);
						bottom_rect.add(bottomItem);
					}
					builder.addHorizontalBinding(name, top_rect, bottom_rect);
				}
			}

			if(!rootObject.isNull("vertical_binding")) {
				JSONArray verticalBinding = rootObject.getJSONArray("vertical_binding");
				for (int i = 0; i < verticalBinding.length(); i++) {
					JSONObject bindingObject = verticalBinding.getJSONObject(i);
					String name = bindingObject.getString("name");
					List<String> left_rect = new ArrayList<>();
					JSONArray leftRect = bindingObject.getJSONArray("left_rect");
					for (int j = 0; j < leftRect.length(); j++) {
						String leftItem = leftRect.getString(j);
						left_rect.add(leftItem);
					}
					List<String> right_rect = new ArrayList<>();
					JSONArray rightRect = bindingObject.getJSONArray("right_rect");
					for (int j = 0; j < rightRect.length(); j++) {
						String rightItem = rightRect.getString(j);
						right_rect.add(rightItem);
					}
					builder.addVerticalBinding(name, left_rect, right_rect);
				}
			}
		} catch (JSONException e) {
			// Parsing ends here without a rethrow, so the caller gets no signal that the layout is
			// incomplete.
			e.printStackTrace();
		}
	}

}
