/*
 * Selects between the two toast kinds, info and error.
 */
package com.cybezo.base.dialog.toast;

/**
 * 提示的类型：普通提示、错误提示（带图标）
 */
public enum ToastType {
    info, error
}
