package com.cybezo.model;

import com.cybezo.model.process.review.TinyFileItem;

import java.io.Serializable;
import java.util.List;

public  class DataTypes$FileVersionListResponse implements Serializable{
    public  List<TinyFileItem> items;
}
