/*
 * Describes one divider row for DividerElementDelegate. A null height means the default dimension,
 * a zero lineColor keeps the layout's own line color, and the line shows unless lineVisible is
 * false.
 */
package com.cybezo.base.list;

import java.io.Serializable;

/**
 * 列表中的间隔：一段空白（高度、底色）及其下方的分割线
 */

public class DividerElement implements Serializable {
    public Integer height;
    public int bgColor;
    public int lineColor;
    public boolean lineVisible = true;

    public DividerElement() {
    }

    public DividerElement(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public DividerElement(int height, boolean lineVisible) {
        this.height = height;
        this.lineVisible = lineVisible;
    }

    public DividerElement(Integer height, int bgColor, int lineColor) {
        this.height = height;
        this.bgColor = bgColor;
        this.lineColor = lineColor;
    }

    public DividerElement(int height, int bgColor, int lineColor, boolean lineVisible) {
        // Delegates to the Integer constructor with the int boxed, so this one always sets an
        // explicit height.
        this(height, bgColor, lineColor);
        this.lineVisible = lineVisible;
    }
}
