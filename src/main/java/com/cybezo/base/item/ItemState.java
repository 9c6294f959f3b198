/*
 * Packs three independent boolean flags into one int. A state is changed by returning a new value,
 * never in place, and ENABLED and DISABLED are separate bits that can both be on.
 */
package com.cybezo.base.item;

/**
 * 列表项的状态位：选中、可操作、因数量上限等原因被禁用
 */
public class ItemState {
    private static final int CHECKED = 1;
    private static final int ENABLED = 1 << 1;
    private static final int DISABLED = 1 << 2;

    public static int setChecked(int state, boolean checked) {
        return apply(state, CHECKED, checked);
    }

    public static boolean isChecked(int state) {
        return (state & CHECKED) != 0;
    }

    public static int setEnabled(int state, boolean enabled) {
        return apply(state, ENABLED, enabled);
    }

    public static boolean isEnabled(int state) {
        return (state & ENABLED) != 0;
    }

    public static int setDisabled(int state, boolean disabled) {
        return apply(state, DISABLED, disabled);
    }

    public static boolean isDisabled(int state) {
        return (state & DISABLED) != 0;
    }

    private static int apply(int state, int flag, boolean on) {
        // Sets or clears only the given bit, e.g. setChecked(6, true) gives 7 and setEnabled(7,
        // false) gives 5.
        return on ? state | flag : state & ~flag;
    }
}
