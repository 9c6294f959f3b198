/*
 * Reports a tap on a swipe menu button with the button's label, the row's data and its position.
 */
package com.cybezo.base.common.swipedelegate;

import android.view.View;

/**
 * 侧滑菜单按钮的点击
 *
 * @param <E> 列表项数据
 */
public interface OnSwipeMenuClickListener<E> {
    void onMenuClick(View view, String menuText, E data, int position);
}
