/*
 * Data for a section title row, with optional background and text colours, divider toggle, left
 * padding, action text and arrow. Two elements are equal when their texts are equal, compared
 * through String.valueOf so two null texts also match.
 */
package com.cybezo.base.list;

import java.io.Serializable;

/**
 * 分组标题，可带右侧的操作文字和箭头；以标题文字区分
 */

public class TitleElement implements Serializable {
    public int bgColor;
    /**
     * Boxed so that null can mean "keep the layout's text colour"; the int constructors box their
     * argument.
     */
    public Integer textColor;
    public String text;
    public boolean dividerVisible = true;
    /**
     * A negative value means keep the layout's left padding, because the delegate applies only
     * values of 0 or more.
     */
    public int paddingLeft = -1;
    public String actionText;
    public int actionTextColor;
    public ArrowDirection arrowDirection = ArrowDirection.none;

    public TitleElement(String text) {
        this.text = text;
    }

    public TitleElement(int textColor, String text) {
        this.textColor = textColor;
        this.text = text;
    }

    public TitleElement(int bgColor, Integer textColor, String text) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.text = text;
    }

    public TitleElement(int bgColor, int textColor, String text, boolean dividerVisible, int paddingLeft) {
        this(bgColor, textColor, text);
        this.dividerVisible = dividerVisible;
        this.paddingLeft = paddingLeft;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TitleElement && String.valueOf(text).equals(String.valueOf(((TitleElement) obj).text));
    }

    @Override
    public int hashCode() {
        // Built from the same String.valueOf text as equals, so equal elements always share a hash
        // code.
        return String.valueOf(text).hashCode();
    }

    public enum ArrowDirection {
        none, up, down
    }
}
