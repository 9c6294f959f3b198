/*
 * Lets a page hand out its OptionDialogManager and the Activity hosting it.
 */
package com.cybezo.widget.optiondialog;

import android.app.Activity;

/**
 * 能显示 {@link OptionDialog} 的页面（Activity）
 */
public interface OptionDialogManagerImpl {
    OptionDialogManager getOptionDialogManager();

    Activity getHostActivity();
}
