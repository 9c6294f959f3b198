package com.cybezo.model;

import com.cybezo.model.process.CollectionProcess;

import java.util.List;

public  class DataTypes$CollectionListResponse {

    public List<CollectionProcess> processes;
    public int page_count;
    public boolean success;

}
