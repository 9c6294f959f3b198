package com.cybezo.model;

import com.cybezo.model.process.CollectionProcess;

public  class DataTypes$CollectionInfoResponse {

    public boolean success;
    public CollectionProcess process;

}
