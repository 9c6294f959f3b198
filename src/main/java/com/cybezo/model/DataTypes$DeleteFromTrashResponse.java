package com.cybezo.model;

import com.cybezo.model.item.BaseItem;

import java.util.List;

public  class DataTypes$DeleteFromTrashResponse extends DataTypes$SimpleResponse{
    public List<BaseItem> delete_items;
    public List<BaseItem> failed_items;
}
