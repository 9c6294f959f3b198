/*
 * Maps each file or folder permission name to an int code, from 0 to 14, with
 * item_permission_unknow at -1 as the fallback. It converts between names, codes and lists of
 * permission strings by exact, case-sensitive name matching.
 */
package com.cybezo.model.permission;

import java.util.List;

/**
 * 文件(父目录)操作权限
 */
public enum Permissions {
    item_create_collab(0),
    item_create_comment(1),
    item_upload(2),
    item_download(3),
    item_delete(4),
    item_share(5),
    item_preview(6),
    item_restore(7),
    item_view(8),
    permanent_delete(9),
    oitem_download(10),
    edit_properties(11),
    item_create_tag(12),
    item_create_task(13),
    item_own(14),
    /**
     * Returned by create and valueOf whenever no constant matches the input.
     */
    item_permission_unknow(-1);

    private int value;

    private Permissions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    /**
     * Returns false when either argument is null; null entries in the list never match, since
     * name().equals(null) is false.
     */
    public static boolean contains(List<String> permissionList, Permissions permission) {
        if (permissionList == null) {
            return false;
        }
        if (permission == null) {
            return false;
        }
        for (String item : permissionList) {
            if (permission.name().equals(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(String[] permissionList, Permissions permission) {
        if (permissionList == null) {
            return false;
        }
        if (permission == null) {
            return false;
        }
        for (String item : permissionList) {
            if (permission.name().equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by name, so this behaves like an identity check; a null element in the array throws
     * NullPointerException at item.name().
     */
    public static boolean contains(Permissions[] permissionList, Permissions permission) {
        if (permissionList == null) {
            return false;
        }
        if (permission == null) {
            return false;
        }
        for (Permissions item : permissionList) {
            if (permission.name().equals(item.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * create("item_share") gives item_share, while create("Item_Share") or create(null) gives
     * item_permission_unknow.
     */
    public static Permissions create(String value) {
        for (Permissions item : Permissions.values()) {
            if (item.name().equals(value)) {
                return item;
            }
        }
        return Permissions.item_permission_unknow;
    }

    /**
     * This overloads the built-in valueOf(String) by code: valueOf(5) gives item_share, and
     * valueOf(99) gives item_permission_unknow.
     */
    public static Permissions valueOf(int value) {
        for (Permissions item : Permissions.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return Permissions.item_permission_unknow;
    }

    /**
     * A null permission throws NullPointerException.
     */
    public static String value(Permissions permission) {
        return permission.name();
    }
}
