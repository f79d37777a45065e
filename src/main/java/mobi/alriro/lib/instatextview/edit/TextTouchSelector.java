/*
 * Turns a touch on a TextFixedView into a caret position. Only ACTION_DOWN is handled. A tap
 * inside the strip of an empty line selects that line's index. Otherwise the character whose
 * draw-rect center lies nearest the tap is found, and the selection goes before or after it
 * depending on which half was tapped. Positions count one extra step per line break, the same
 * counting TextCaret.updateCaret uses. touch returns true in every case, including when an
 * exception is caught and printed.
 */
package mobi.alriro.lib.instatextview.edit;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本点击选择
 *
 */
public class TextTouchSelector {
    private TextFixedView textView;

    public TextTouchSelector(TextFixedView textView) {
        this.textView = textView;
    }

    //设置选择字符
    private boolean selectIndex(int index) {
        // Always reports the touch as handled.
        textView.setSelection(index);
        return true;
    }

    //获取空行字符矩形
    private Rect[] getEmptyLineRects() {
        List<Rect> rects = new ArrayList<Rect>();

        try {
            String[] lineItems = textView.getTextLines();   //每行文字

            for (int i = 0; i < lineItems.length; ++i) {
                if (lineItems[i].length() == 0) { //空行
                    Rect r = new Rect();
                    int start = (int) (textView.getTextPaint().getFontSpacing() + textView.getLineSpaceOffset()) * i;
                    r.set(0, start, textView.getWidth(), start + (int) textView.getTextPaint().getFontSpacing() + textView.getTextDrawer().getLineSpaceOffset());
                    rects.add(r);
                }
            }

            int topPadding = (int) textView.getProperRect().top;

            for (Rect r : rects) {
                r.top += topPadding;
                r.bottom += topPadding;
            }
        } catch (Exception e) {
            // On any failure a single empty Rect is returned; an empty Rect contains no point, so
            // no empty line matches.
            rects.add(new Rect());
            e.printStackTrace();
        }

        return rects.toArray(new Rect[rects.size()]);
    }

    //点击处理
    private boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                Rect[] emptyRects = getEmptyLineRects(); //获取空行矩形

                String[] lineItems = textView.getTextLines(); //每一行文字 行字符个数，索引
                List<Integer> emptyIndices = new ArrayList<Integer>(); //空行对应的字符索引
                int index = 0;
                for (int i = 0; i < lineItems.length; ++i) {
                    if (lineItems[i].length() == 0)
                        emptyIndices.add(i + index); //累加行索引和
                    index += lineItems[i].length(); //累加字符索引
                }

                //点中空行则选中该空行
                if (emptyRects != null) {
                    for (int i = 0; i < emptyRects.length; ++i) {
                        if (emptyRects[i].contains((int) event.getX(), (int) event.getY())) {
                            return selectIndex(emptyIndices.get(i));
                        }
                    }
                }

                //处理点到字体处
                RectF properRect = textView.getProperRect();
                Rect[] boundsRects = textView.getBoundsTextRects();
                Rect[] drawTextRects = textView.getDrawTextRects(); //绘制矩形

                if (drawTextRects != null) {
                    // Starting from the squared diagonal, any center nearer than that replaces it;
                    // if no center is nearer, the first character is used.
                    double nearestDist = Math.pow(textView.getWidth(), 2) + Math.pow(textView.getHeight(), 2); //对角线的平方
                    int nearestIndex = 0;
                    
                    double x = event.getX();
                    double y = event.getY();
                    double[] dists = new double[drawTextRects.length];

                    //每行文字绘制矩形中心点到xy的距离
                    for (int i = 0; i < drawTextRects.length; ++i) {
                        // cx is the center of the character's rect in view coordinates; cy is the
                        // middle of its line's height.
                        double cx = properRect.left + drawTextRects[i].left - boundsRects[i].left + drawTextRects[i].width() / 2; //水平中心点
                        float cy = properRect.top + drawTextRects[i].centerY(); //垂直中心点
                        // Squared distances are compared, which keeps the same order without
                        // taking a square root.
                        dists[i] = (x - cx) * (x - cx) + (y - cy) * (y - cy); //每行文字中心点到点击点的距离
                    }

                    int cursor = 0;
                    //循环找到最小距离，到最小距离的中心点
                    for (double dist : dists) {
                        if (dist < nearestDist) {
                            nearestDist = dist;
                            nearestIndex = cursor;
                        }
                        ++cursor;
                    }

                    if (nearestIndex < drawTextRects.length && nearestIndex < boundsRects.length) {
                        int lineIndex = 0, charIndex = 0;
                        //获取水平索引x
                        for (lineIndex = 0, charIndex = 0; lineIndex < lineItems.length; ++lineIndex) {
                            charIndex += lineItems[lineIndex].length();
                            if (nearestIndex < charIndex) {
                                charIndex -= lineItems[lineIndex].length();
                                break;
                            }
                        }
                        if (lineIndex < lineItems.length) {
                            charIndex = nearestIndex - charIndex;
                        } else { //未找到所在行时按首行首位处理
                            charIndex = 0;
                            lineIndex = 0;
                        }

                        //lineItems累加到当前行
                        int counter = 0;
                        // Adds back one break per earlier line, or only the break for an empty
                        // line, so the same example gives 3 + 0 = 3.
                        for (int i = 0; i < lineIndex; ++i) {
                            if (lineItems[i].length() == 0)
                                ++counter;
                            else
                                counter += lineItems[i].length() + 1;
                        }
                        counter += charIndex;

                        //点击的水平坐标小于字符中心点则选中
                        if (event.getX() < (int) properRect.left + drawTextRects[nearestIndex].left - boundsRects[nearestIndex].left + drawTextRects[nearestIndex].width() / 2)
                            return selectIndex(counter);
                        else
                            return selectIndex(counter + 1);
                    }

                    // Reached when the nearest index has no bounds rect; the touch is still
                    // consumed, with no selection made.
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    //点击事件处理
    public boolean touch(MotionEvent event) {
        return handleTouch(event);
    }
}
