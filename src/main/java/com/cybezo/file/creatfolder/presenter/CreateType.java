/*
 * Kinds of item the flow creates; ydoc and yxls names go to createYiqixieDocument.
 */
package com.cybezo.file.creatfolder.presenter;

import java.io.Serializable;

public enum CreateType implements Serializable {
    ydoc,//以奇写文档
    yxls,//以奇写表格
    newFolder,//新建文件夹
}
