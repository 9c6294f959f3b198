/*
 * Declares the display callbacks a collection-info screen gets: actor items from an offset or one
 * by one, the process, and its managers and participants.
 */
package com.cybezo.process.collection.view;

import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;

import java.util.List;

public interface ICollectionInfoView {
    void showActorItems(int offset, List<DataTypes.ActorWithItems> actorWithItemses);
    void showActorItem(DataTypes.ActorWithItems actorWithItems);
    void showProcess(CollectionProcess process);
    void showMembers(List<ProcessActor> managers,List<ProcessActor> participants);

}
