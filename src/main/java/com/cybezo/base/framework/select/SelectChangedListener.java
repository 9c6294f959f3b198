/*
 * A signal with no arguments, so listeners must read the current selection themselves.
 */
package com.cybezo.base.framework.select;

/**
 * 选中项变化的回调
 */
public interface SelectChangedListener {
    void onSelectChanged();
}
