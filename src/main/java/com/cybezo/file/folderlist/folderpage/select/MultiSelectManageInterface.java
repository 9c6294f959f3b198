/*
 * Returns the MultiSelectPresenter, typed to item T, held by the managing page.
 */
package com.cybezo.file.folderlist.folderpage.select;

/**
 * 管理多选的页面（文件夹详情、部门空间），子页面通过它进入多选模式
 */
public interface MultiSelectManageInterface<T> {
    MultiSelectPresenter<T> getMultiSelectPresenter();
}
