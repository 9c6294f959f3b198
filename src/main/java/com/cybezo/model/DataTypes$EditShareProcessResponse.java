package com.cybezo.model;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;

import java.util.List;

public  class DataTypes$EditShareProcessResponse {

    public boolean success;
    public ShareProcess process;
    public List<ProcessActor> delete_actors;
    public List<ProcessActor> add_actors;



}
