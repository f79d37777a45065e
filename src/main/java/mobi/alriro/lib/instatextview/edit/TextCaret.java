/*
 * Draws and positions the text caret of a TextFixedView. A java.util.Timer task flips caretBlinkOn
 * every blinkInterval milliseconds and, while caretEnabled is set, posts an invalidate to the
 * view's handler so the redraw runs on the UI thread. drawCaret paints caretRect only when
 * blinkEnabled, caretEnabled and caretBlinkOn all hold. updateCaret turns a text index, in which
 * every line also counts its line break, into a line and an offset, then places caretRect from the
 * view's per-character draw rects. layoutCaret gives a centered starting position.
 */
package mobi.alriro.lib.instatextview.edit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Timer;
import java.util.TimerTask;

import mobi.alriro.lib.util.ScreenUtil;

/**
 * 文本光标
 */
public class TextCaret {
    private TextFixedView textView;
    private Rect caretRect;    //光标位置矩形 这里的大小其实是由textSize控制的
    private int caretColor; //光标颜色
    private Paint caretPaint; //光标画笔
    private Timer blinkTimer; //闪烁定时器

    private float spacingRatio; //间距比例
    /**
     * Given in dp here; the constructor converts it to pixels, so it holds pixels from then on.
     */
    private int defaultHeight = 50; //默认光标高度
    /**
     * Milliseconds, used as both the first delay and the period of the blink task.
     */
    private long blinkInterval = 700; //闪烁间隔

    private boolean blinkEnabled = true; //闪烁是否用
    private boolean caretBlinkOn = true;    //闪烁中光标当前是否可见
    private boolean caretEnabled=true;  //标志当前编辑是否隐藏光标
    private boolean blinking;

    //闪烁任务
    class CaretBlinkTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer's thread, so it only flips the flag; the view is invalidated
            // through a post to its handler.
            caretBlinkOn = !caretBlinkOn;
            if (caretEnabled) //重新绘制光标
                textView.getHandler().post(new CaretRedrawRunnable());
        }

        //重绘光标
        class CaretRedrawRunnable implements Runnable {
            @Override
            public void run() {
                textView.invalidate();
            }
        }
    }

    public TextCaret(TextFixedView textView) {
        this.textView = textView;
        spacingRatio = 0.1f;
        caretRect = new Rect();
        caretColor = Color.WHITE;
        caretPaint = new Paint();
        caretPaint.setColor(caretColor);
        defaultHeight = ScreenUtil.dip2px(textView.getContext(), defaultHeight);
    }

    //光标闪烁开始
    public void startBlink() {
        // The blinking flag keeps a second task from being scheduled on the same timer. Each start
        // takes a new timer, since stopBlink cancels the old one for good.
        if (blinkEnabled && !blinking) {
            blinkTimer = new Timer();
            blinkTimer.schedule(new CaretBlinkTask(), blinkInterval, blinkInterval);    //每次间隔blinkInterval执行
            blinking = true;
        }
    }

    //停止闪烁
    public void stopBlink() {
        // Guarded by blinking so that a stop without a matching start never touches a timer that
        // was not created or was already cancelled.
        if (blinking) {
            blinkTimer.cancel();
            blinking = false;
        }
    }

    //更新光标位置,index为每行文本累加长度
    public void updateCaret(int index) {
        // Each line counts its characters plus one for its break, and an empty line counts only
        // the break; for the lines "ab", "", "c" the sizes are 3, 1 and 2.
        String[] lines = textView.getTextLines();   //获得每行文本内容
        int[] lineSizes = new int[lines.length];      //文本行对应字符个数
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].length() == 0)
                lineSizes[i] = 1;
            else
                lineSizes[i] = lines[i].length() + 1; //所有字符个数
        }

        int sumIndex = 0; //当前行前面所有字符个数和
        int lineIndex = 0; //当前行索引

        //找到光标所在的行索引,可知行累加长度
        for (lineIndex = 0; lineIndex < lineSizes.length; ++lineIndex) {
            sumIndex += lineSizes[lineIndex];
            if (index < sumIndex) {
                sumIndex -= lineSizes[lineIndex];
                break;
            }
        }

        int offset; //当前行光标位置
        // An index at or past the end of all lines ends the loop with lineIndex equal to the line
        // count, and the caret then goes to the start of the first line.
        if (lineIndex < lineSizes.length) {
            offset = index - sumIndex;
        } else { //未找到所在行时按首行首位处理
            offset = 0;
            lineIndex = 0;
        }
        int leftPadding = (int) textView.getProperRect().left; //水平偏移
        int topPadding = (int) textView.getProperRect().top; //垂直偏移

        // The draw rects are relative to the content area, so they are shifted by the same left
        // and top padding used for the caret.
        Rect[] tempRects = textView.getDrawTextRects();   //获得每行文字显示绘制矩形
        Rect[] rects = new Rect[tempRects.length];
        for (int i = 0; i < rects.length; ++i)
            rects[i] = new Rect(tempRects[i].left + leftPadding, tempRects[i].top + topPadding, tempRects[i].right + leftPadding, tempRects[i].bottom + topPadding);
        
        int emptyLineCount = 0;

        //计算空行的编号,
        for (int i = 0; i < lineIndex; ++i) {
            if (lines[lineIndex].length() == 0)
                ++emptyLineCount;
        }

        // Subtracting lineIndex removes the break counted for each earlier line, so that charIndex
        // points into the per-character rects: for the lines "ab", "c" and index 4, sumIndex 3 and
        // lineIndex 1 give charIndex 2, which is the rect of "c".
        int charIndex = sumIndex - emptyLineCount - lineIndex; //去掉换行和当前行
        
        //获取字体垂直行间距
        Paint paint = textView.getTextPaint();
        int spacing = 0;
        if (paint != null) {
            spacing = (int) paint.getFontSpacing();
        }
        
        //光标所处行在文本行数以内
        if (lineIndex < lines.length) {
        	//光标所在行数在绘制的矩形以内
			if(charIndex < rects.length){
				if (lines[lineIndex].length() == 0) { //空行
					int x = leftPadding;
					int width = textView.getContentRects().width();
					// CENTER halves the width and falls through into RIGHT. The caret on an empty
					// line therefore sits in the middle for centered text, at the right edge for
					// right-aligned text, and at leftPadding otherwise.
					switch (textView.getTextAlign()) {
					case CENTER:
						width /= 2;
					case RIGHT:
						x += width;
						break;
					}
					
					int y = topPadding + (int) (textView.getTextPaint().getFontSpacing() + textView.getTextDrawer().getLineSpaceOffset()) * lineIndex; //当前行顶部Y位置
					caretRect.set(x, y, x + 2, y + spacing);
				} else {
					int y = topPadding + (int) (textView.getTextPaint().getFontSpacing() + textView.getTextDrawer().getLineSpaceOffset()) * lineIndex; //当前行顶部Y位置
					
					if (offset == 0) { //在每行首位
						caretRect.set(rects[charIndex].left, y, rects[charIndex].left + 2, y + spacing); //字符所在的最左边
						
						textView.invalidate();
					} else { //在每行中间
						// In mid-line the caret goes on the right edge of the character just
						// before it, so offset 1 uses the rect of the line's first character.
						index = charIndex + offset - 1; //每行内的索引+该行前面的累加和
						caretRect.set(rects[index].right, y, rects[index].right + 2, y + spacing);
					}
				}
			}
		}

        textView.invalidate();
    }

    //第一开始时布局光标，width和height为区域宽高，光标放在其中心
    public void layoutCaret(int width, int height) {
        // On the first call caretRect is empty, so t is height / 2 and the caret is 2 px wide and
        // defaultHeight tall: width 400 and height 300 with a 50 px default give the rect (200,
        // 150, 202, 200).
        int l = width / 2; //左边界 中一半宽度
        int t = (height - caretRect.height()) / 2; //顶部 中点高度-光标高度一半
        int r = l + (caretRect.width() != 0 ? caretRect.width() : 2); //右边界
        int b = t + (caretRect.height() == 0 ? defaultHeight : caretRect.height()); //底部
        caretRect.set(l, t, r, b);  //按中心点位置布局光标
    }

    //绘制光标
    public void drawCaret(Canvas canvas) {
        if (blinkEnabled && caretEnabled && caretBlinkOn) //闪烁状态为显示则绘制光标
            canvas.drawRect(caretRect, caretPaint);
    }

    public void setCaretEnabled(boolean enabled) {
        // Invalidating at once makes hiding or showing the caret take effect without waiting for
        // the next blink tick.
        caretEnabled = enabled;
        textView.invalidate();
    }

    public boolean isCaretEnabled() {
        return caretEnabled;
    }
}
