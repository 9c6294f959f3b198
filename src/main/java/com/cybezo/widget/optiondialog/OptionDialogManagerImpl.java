package com.cybezo.widget.optiondialog;

/**
 * 能显示 {@link OptionDialog} 的页面（Activity）
 */
public interface OptionDialogManagerImpl {
    OptionDialogManager getOptionDialogManager();
}
