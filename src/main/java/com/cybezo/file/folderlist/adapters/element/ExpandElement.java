/*
 * A serializable model for an expand/collapse row. expand and count are public and set by the
 * constructor; text color, gravity and background are optional styling with getters and setters.
 */
package com.cybezo.file.folderlist.adapters.element;

import android.view.Gravity;

import java.io.Serializable;

/**
 * 展开/收起的一行，显示总数
 */

public class ExpandElement implements Serializable {
    public boolean expand;
    public int count;
    private int textColor;
    /**
     * Gravity defaults to centered; textColor and background are 0 until set.
     */
    private int gravity = Gravity.CENTER;
    private int background;

    public ExpandElement(boolean expand, int count) {
        this.expand = expand;
        this.count = count;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
