package com.cybezo.model.process;

import com.cybezo.model.item.FolderItem;

/**
 * A file collection: the actors upload files into its folder.
 */
public class CollectionProcess extends Process {
    public FolderItem item;
    /**
     * Its part of the public upload page {@code <host>/collection/<code>}.
     */
    public String code;
}
