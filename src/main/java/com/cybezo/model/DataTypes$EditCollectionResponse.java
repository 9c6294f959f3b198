package com.cybezo.model;

import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;

import java.util.List;

public  class DataTypes$EditCollectionResponse {

    public boolean success;
    public CollectionProcess process;
    public List<ProcessActor> delete_actors;
    public List<ProcessActor> add_actors;



}
