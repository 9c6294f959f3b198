package com.cybezo.base.common;

public enum MenuItemBean$MenuType {
    title, group, normal, cancel, confirm, none, check
}
