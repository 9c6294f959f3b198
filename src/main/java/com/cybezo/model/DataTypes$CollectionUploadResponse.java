package com.cybezo.model;

import com.cybezo.model.process.CollectionItem;

import java.util.List;

public  class DataTypes$CollectionUploadResponse {
    public List<CollectionItem> process_items;
    public boolean success;
}
