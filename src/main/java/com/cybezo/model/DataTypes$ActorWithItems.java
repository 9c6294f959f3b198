package com.cybezo.model;

import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.user.Contact;

import java.util.List;

public class DataTypes$ActorWithItems {

    private Contact actor;

    private long actor_id;

    private int actor_type;

    private long id;

    private long process_id;

    private int source;


    public List<CollectionItem> process_items;

    public ProcessActor getCollectionActor(){
        ProcessActor processActor = new ProcessActor();
        processActor.actor_id= actor_id;
        processActor.actor_type =actor_type;
        processActor.id = id;
        processActor.actor = actor;
        processActor.process_id = process_id;
        processActor.source = source;
        processActor.hasFinished  =  true;
        return processActor;
    }
}
