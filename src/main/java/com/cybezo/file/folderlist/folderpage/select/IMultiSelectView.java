/*
 * Callbacks a view implements to toggle multi-select mode and refresh selection.
 */
package com.cybezo.file.folderlist.folderpage.select;

public interface IMultiSelectView<T> {
    void setSelectMode(boolean editStatus);

    void notifySelectionChanged();
}
