/*
 * Inserts or removes a fixed set of lines in a PolygonLayout's line list, depending on where a
 * watched line currently crosses an axis. updateLines reads the watched line's y intercept or x
 * intercept and compares it with a threshold built from baseValue, step and sizeAction. It runs
 * startAction above the threshold and endAction otherwise. The watched line, the line set and the
 * container must be set before updateLines runs.
 */
package mobi.alriro.lib.collage.shape;

import java.util.List;

/**
 *@description: 移除线、添加线
 */
public class LineAdjuster  {
    
    /**
     * ADD raises the threshold by twice the step and DEL lowers it by twice the step. Null leaves
     * the threshold at baseValue.
     */
    private LineAction sizeAction;
    private List<LayoutLine> lines;
    private LineAction startAction;
    private LineAction endAction;
    private LayoutLine line;
    private boolean borderFromY;
    private float baseValue;
    private PolygonLayout lineContainer;
    private float step;

    public LineAdjuster() {
    }

    /**
     *  添加线的操作类型枚举类
     *
     */
    public enum LineAction {
        ADD, DEL
    }

    /**
     * 数据更新
     */
    public void updateLines() {
        float tempBaseValue;
        if (borderFromY) {
            tempBaseValue = line.getYIntercept();
        } else {
            tempBaseValue = line.getXIntercept();
        }
        // With baseValue 100, step 5 and ADD, the threshold is 110. An intercept of 112 runs
        // startAction, while 110 or 108 runs endAction. A null action does nothing.
        float threshold = baseValue + (sizeAction == LineAction.ADD ? step * 2 : sizeAction == LineAction.DEL ? -(step * 2) : 0);
        if (tempBaseValue > threshold) {
            if (startAction == LineAction.ADD) {
                addLines();
            } else if (startAction == LineAction.DEL) {
                removeLines();
            }
        } else {
            if (endAction == LineAction.ADD) {
                addLines();
            } else if (endAction == LineAction.DEL) {
                removeLines();
            }
        }
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    public void setLines(List<LayoutLine> lines) {
        this.lines = lines;
    }

    public void setStartAction(LineAction startAction) {
        this.startAction = startAction;
    }

    public void setLine(LayoutLine line) {
        this.line = line;
    }

    public void setLineContainer(PolygonLayout lineContainer) {
        this.lineContainer = lineContainer;
    }

    public void setBorderFromY(boolean borderFromY) {
        this.borderFromY = borderFromY;
    }

    /**
     * 添加线
     */
    public void addLines() {
        // Presence is judged only by the first line in the set. If it is already in the list,
        // nothing is added. Each line goes right after its previous line. A previous line that is
        // missing gives index −1 + 1 = 0, which puts the line at the front. Lines earlier in the
        // set can act as previous lines for later ones.
        if (lines != null) {
            List<LayoutLine> lineList = lineContainer.getLineList();
            int index = lineList.indexOf(lines.get(0));
            if (index == -1) {
                for (LayoutLine l : lines) {
                    lineList.add(lineList.indexOf(l.getPreviousLine()) + 1, l);
                }
            }
        }
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setEndAction(LineAction endAction) {
        this.endAction = endAction;
    }

    /**
     * 移除线
     */
    public void removeLines() {
        // Lines match by name through LayoutLine.equals, so a different object with the same name
        // is removed too. Only the first match of each line is removed.
        if (lines != null) {
            List<LayoutLine> lineList = lineContainer.getLineList();
            for (LayoutLine l : lines) {
                if (lineList.indexOf(l) != -1) {
                    lineList.remove(l);
                }
            }
        }
    }

    public void setSizeAction(LineAction sizeAction) {
        this.sizeAction = sizeAction;
    }
}
