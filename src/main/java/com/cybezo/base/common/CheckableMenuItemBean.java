/*
 * Menu item that adds a sort order, check and right-hand icons, and a checked flag to
 * MenuItemBean; the String constructor and setGravity force the type to check, while the MenuType
 * constructor keeps the given type.
 */
package com.cybezo.base.common;

import com.cybezo.model.sort.Sort;

public class CheckableMenuItemBean extends MenuItemBean {
    /**
     * Stays descending until setOrder is called.
     */
    public Sort.Order order = Sort.Order.desc;
    public int checkImageRes;
    public int rightImageRes;

    public CheckableMenuItemBean(String text) {
        super(text);
        // super(text) has already set the type to normal, so it is overwritten here.
        type = MenuItemBean.MenuType.check;
    }

    public CheckableMenuItemBean(MenuItemBean.MenuType type) {
        super(type);
    }

    public CheckableMenuItemBean setCheckImageRes(int checkImageRes) {
        this.checkImageRes = checkImageRes;
        return this;
    }

    public CheckableMenuItemBean setRightImgRes(int rightImageRes) {
        this.rightImageRes = rightImageRes;
        return this;
    }

    public CheckableMenuItemBean setOrder(Sort.Order order) {
        this.order = order;
        return this;
    }

    @Override
    public CheckableMenuItemBean setGravity(int gravity) {
        // Changing gravity also forces the type to check; the cast below holds because the parent
        // setter returns this.
        type = MenuItemBean.MenuType.check;
        return (CheckableMenuItemBean) super.setGravity(gravity);
    }

    public int getCheckImageRes() {
        return checkImageRes;
    }

    public int getRightImageRes() {
        return rightImageRes;
    }

    public Sort.Order getOrder() {
        return order;
    }

    public boolean checked = false;

    public CheckableMenuItemBean setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }
}
