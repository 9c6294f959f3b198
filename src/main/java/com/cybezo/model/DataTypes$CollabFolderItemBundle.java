package com.cybezo.model;

import com.cybezo.model.item.FolderItem;

public  class DataTypes$CollabFolderItemBundle  extends DataTypes$SimpleResponse {
    public FolderItem item;
    public int accepted;
}
