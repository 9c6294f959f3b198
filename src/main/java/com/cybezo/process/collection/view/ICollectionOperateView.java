/*
 * Results of collection operations that come back to the view: a removed actor, or a collection
 * that was closed, initiated or edited, the last with its added and deleted actors.
 */
package com.cybezo.process.collection.view;

import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;

import java.util.List;

public interface ICollectionOperateView {
    void onActorRemoved(ProcessActor actor);

    void onCollectionClosed(CollectionProcess collection);

    void onCollectionInitiated(CollectionProcess collection);

    void onCollectionEdited(List<ProcessActor> addedActors, List<ProcessActor> deletedActors, CollectionProcess collection);
}
