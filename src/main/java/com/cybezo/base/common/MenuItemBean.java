/*
 * Serializable description of a menu row: text, icons for enabled and disabled states, colors,
 * text size, gravity, view id and divider flag, set through chained setters that return this. The
 * constructors funnel into the three-argument one, which sets the type to normal. The enable flag
 * then decides which text color getTextColor returns, with class defaults used while no color has
 * been set.
 */
package com.cybezo.base.common;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.Gravity;

import java.io.Serializable;

public class MenuItemBean implements Serializable {
    /**
     * Same as passing enable = true; the disabled image stays 0.
     */
    public MenuItemBean(int ImageResNormal, String text) {
        this(ImageResNormal, text, true);
    }

    public MenuItemBean(String text) {
        this(0, text);
    }

    public MenuItemBean(int ImageResNormal, int ImageResDissable, String text) {
        this.ImageResNormal = ImageResNormal;
        this.ImageResDissable = ImageResDissable;
        this.text = text;
        setMenuType(MenuItemBean.MenuType.normal);
    }

    public MenuItemBean(int imageResNormal, String text, boolean enable) {
        this(imageResNormal, 0, text);
        setEnable(enable);
    }

    /**
     * The constructor chain first sets normal, which is then replaced by the given type; text
     * starts as null.
     */
    public MenuItemBean(MenuItemBean.MenuType type) {
        this(0, (String) null);
        setMenuType(type);
    }

    /**
     * Fallback colors, parsed once when the class loads.
     */
    private static final int defaultTextColor = Color.parseColor("#6ca2ff");
    private static final int defaultDisableColor = Color.parseColor("#dbdcdd");

    public MenuItemBean setTextColor(@ColorInt int text_color) {
        // The disabled color becomes -1, which is not null, so getTextColorDisable returns -1
        // (opaque white as an ARGB int) instead of the default.
        return setTextColor(text_color, -1);
    }

    public MenuItemBean setTextColor(@ColorInt int text_color, @ColorInt int disable_text_color) {
        this.text_color = text_color;
        this.disable_text_color = disable_text_color;
        return this;
    }

    /**
     * While these are null, the color getters fall back to the class defaults.
     */
    public Integer text_color;
    public Integer disable_text_color;
    public MenuItemBean.MenuType type;
    public String text;
    public int textSize;
    public int bgColor = Color.WHITE;
    public int ImageResNormal;
    public int ImageResDissable;
    public boolean enable = true;
    public int gravity = Gravity.LEFT;
    public int view_id;
    private boolean dividerVisible = true;

    public MenuItemBean setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MenuItemBean setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }


    public MenuItemBean setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }


    public MenuItemBean setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public MenuItemBean setImageResNormal(int ImageResNormal) {
        this.ImageResNormal = ImageResNormal;
        return this;
    }

    public MenuItemBean setImageResDissable(int imageResDissable) {
        ImageResDissable = imageResDissable;
        return this;
    }

    public MenuItemBean setText(String text) {
        this.text = text;
        return this;
    }

    public MenuItemBean setMenuType(MenuItemBean.MenuType type) {
        this.type = type;
        return this;
    }

    public MenuItemBean setId(int view_id) {
        this.view_id = view_id;
        return this;
    }

    /**
     * For example, with enable false and disable_text_color null, the result is
     * defaultDisableColor.
     */
    public int getTextColor() {
        return enable ? getTextColorEnable()
                : getTextColorDisable();
    }

    public int getTextColorDisable() {
        return disable_text_color == null ? defaultDisableColor : disable_text_color;
    }

    public int getTextColorEnable() {
        return text_color == null ? defaultTextColor : text_color;
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public MenuItemBean setDividerVisible(boolean b) {
        this.dividerVisible = b;
        return this;
    }

    /**
     * Equals by type && text
     *
     * @param o other obj
     * @return result of equals
     */
    @Override
    public boolean equals(Object o) {
        // instanceof lets a subclass such as CheckableMenuItemBean equal a plain item that has the
        // same type and text.
        if (!(o instanceof MenuItemBean)) {
            return false;
        }

        // Text is compared null-safely, so two items with null text count as equal.
        return type.equals(((MenuItemBean) o).type)
                && (text == null ? ((MenuItemBean) o).text == null : text.equals(((MenuItemBean) o).text));
    }

    public enum MenuType {
        title, group, normal, cancel, confirm, none, check
    }
}
