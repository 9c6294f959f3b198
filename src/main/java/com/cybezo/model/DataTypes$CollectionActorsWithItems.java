package com.cybezo.model;

import java.util.List;

public  class DataTypes$CollectionActorsWithItems {
    public boolean success;
    public List<DataTypes$ActorWithItems> process_actors;
}
