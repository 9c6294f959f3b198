/*
 * Holds just the display name of one folder on a path.
 */
package com.cybezo.model.item;

import java.io.Serializable;

/**
 * 协作文件夹路径中的一级
 */
public class TinyFolderItem implements Serializable {

    private static final long serialVersionUID = 2430741129578326184L;

    public String name;
}
