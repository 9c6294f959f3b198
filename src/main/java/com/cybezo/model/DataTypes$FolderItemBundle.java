package com.cybezo.model;

import com.cybezo.model.item.BaseItem;

import java.io.Serializable;
import java.util.List;

public  class DataTypes$FolderItemBundle extends DataTypes$BaseItems implements Serializable{
    public List<BaseItem> path;

}
