/*
 * Space-level permissions, compared with plain strings by exact name. The contains overloads test
 * membership and answer false when either argument is null, and parse turns server permission
 * strings into constants.
 */
package com.cybezo.model.permission;

import com.cybezo.ext.AppDebug;

import java.util.ArrayList;
import java.util.List;

//空间权限
public enum SpacePermission {

    create_folder, create_file, delete_folder;


    public static boolean contains(List<String> permissionList, SpacePermission permission) {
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

    public static boolean contains(String[] permissionList, SpacePermission permission) {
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

    public static boolean contains(SpacePermission[] permissionList, SpacePermission permission) {
        if (permissionList == null) {
            return false;
        }
        if (permission == null) {
            return false;
        }
        for (SpacePermission item : permissionList) {
            if (permission.name().equals(item.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty input gives an empty array. Unknown names are logged and skipped, so
     * ["create_file", "bogus"] gives [create_file].
     */
    public static SpacePermission[] parse(List<String> permissions) {
        if (permissions == null || permissions.size() <= 0) {
            return new SpacePermission[0];
        }
        List<SpacePermission> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            try {
                // valueOf throws NullPointerException for a null entry, which the catch below does
                // not handle.
                permissionList.add(SpacePermission.valueOf(permission));
            } catch (IllegalArgumentException e) {
                AppDebug.log(SpacePermission.class.getSimpleName(), "解析空间权限失败", e);
            }
        }
        // When the list is non-empty but no name parses, e.g. ["bogus"], the array stays null, so
        // callers must handle both null and empty results.
        SpacePermission[] permissionSpaces = null;
        if (permissionList.size() > 0) {
            permissionSpaces = new SpacePermission[permissionList.size()];
            permissionList.toArray(permissionSpaces);
        }
        return permissionSpaces;
    }
}
