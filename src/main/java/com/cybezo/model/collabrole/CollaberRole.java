/*
 * Converts collaborator roles between their enum names and fixed integer codes, returning unknow
 * (code -1) whenever a lookup finds no match.
 */
package com.cybezo.model.collabrole;

public enum CollaberRole {
    owner(0),
    coowner(1),
    editor(2),
    viewer(3),
    previewer(4),
    uploader(5),
    previewer_uploader(6),
    viewer_uploader(7),
    unknow(-1);
    private int value;

    private CollaberRole(int value) {
        this.value = value;
    }

    /**
     * The name match is exact and case-sensitive, so "Editor" or null yields unknow.
     */
    public static CollaberRole create(String value) {
        for (CollaberRole role : values()) {
            if (role.name().equals(value)) return role;
        }
        return CollaberRole.unknow;
    }

    public static String value(CollaberRole role) {
        return role.name();
    }

    /**
     * Scans the codes in declaration order, so 2 gives editor and 9 gives unknow.
     */
    public static CollaberRole valueOf(int value) {
        for (CollaberRole role : values()) {
            if (role.getValue() == value) {
                return role;
            }
        }
        return unknow;
    }

    public int getValue() {
        return value;
    }
}
