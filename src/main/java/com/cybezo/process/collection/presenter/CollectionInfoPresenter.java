/*
 * Loads collection data from the server and passes it to whichever view this presenter was built
 * with. Each constructor sets only one of the two views: loadCollectionList serves the list view,
 * and every other loader serves the info view. Each loader queues a NetEngine request. On success
 * it posts the view update through runWhenStarted; when the target view is null the request is
 * still sent but the result is dropped. Every failure goes to pageInterface.handleException
 * through runWhenStarted, whether a view is attached or not.
 */
package com.cybezo.process.collection.presenter;

import android.support.annotation.NonNull;

import com.cybezo.api.ProcessApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.process.collection.view.ICollectionListView;

import java.util.Iterator;
import java.util.List;

public class CollectionInfoPresenter extends BaseEventPresenter {
    /**
     * Set only by the info constructor; when it is null, the info loaders skip their view update.
     */
    ICollectionInfoView infoView;
    /**
     * Set only by the list constructor, so loadCollectionList updates nothing on an instance built
     * for an info view.
     */
    ICollectionListView listView;

    public CollectionInfoPresenter(@NonNull BasePageInterface basePageInterface, ICollectionInfoView infoView) {
        super(basePageInterface);
        this.infoView = infoView;
    }

    public CollectionInfoPresenter(@NonNull BasePageInterface basePageInterface, ICollectionListView listView) {
        super(basePageInterface);
        this.listView = listView;
    }

    /**
     * Sends type and processId to the server. A type of 1 replaces the shown list with the first
     * page; any other value appends the page. Both paths pass the returned page_count.
     */
    public void loadCollectionList(final int type, long processId) {
        NetEngine.request(ProcessApi.getCollectionList(type, processId)).enqueue(new NetCallBack<DataTypes.CollectionListResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollectionListResponse response) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other loaders, the null check here runs inside the posted
                        // runnable, so a Runnable is queued even when no list view exists.
                        if (listView != null) {
                            if (type == 1) {
                                listView.showFirstPage(response.page_count, response.processes);
                            } else {
                                listView.appendPage(response.page_count, response.processes);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailure(final Exception ex) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        // Errors reach the page interface even when this presenter has no view
                        // attached.
                        pageInterface.handleException(ex);
                    }
                });
            }
        });
    }

    /**
     * type is not sent to the server; it is only passed back to showActorItems, so the view can
     * tell which request these items answer.
     */
    public void loadActorItems(final int type, long processId, long[] actorIds) {
        NetEngine.request(ProcessApi.getCollectionActorsWithItems(processId, actorIds)).enqueue(new NetCallBack<DataTypes.CollectionActorsWithItems>() {
            @Override
            public void onSuccess(DataTypes.CollectionActorsWithItems collectionActorsWithItems) {
                // The list is read on the callback's thread, and only the view call is deferred
                // until the page has started.
                final List<DataTypes.ActorWithItems> actorWithItems = collectionActorsWithItems.process_actors;
                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showActorItems(type, actorWithItems);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception ex) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        pageInterface.handleException(ex);
                    }
                });
            }
        });
    }

    public void loadCollectionInfo(long processId) {
        NetEngine.request(ProcessApi.getCollectionInfo(processId)).enqueue(new NetCallBack<DataTypes.CollectionInfoResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollectionInfoResponse response) {
                // Only the process part of the response is shown; any other fields of the response
                // are not passed on.
                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showProcess(response.process);
                        }
                    });
                }

            }

            @Override
            public void onFailure(final Exception ex) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        pageInterface.handleException(ex);
                    }
                });
            }
        });
    }

    public void loadProcessActors(long processId) {
        NetEngine.request(ProcessApi.getCollectionActors(processId)).enqueue(new NetCallBack<DataTypes.ProcessActorsResponse>() {
            @Override
            public void onSuccess(final DataTypes.ProcessActorsResponse response) {
                final List<ProcessActor> process_actors_finished = response.process_actors_finished;
                final List<ProcessActor> process_actors_unfinished = response.process_actors_unfinished;
                // Each actor is tagged with hasFinished according to the list it came in, so later
                // code can tell its state without knowing which list it came from. Both lists must
                // be non-null, or the iterator call throws.
                Iterator<ProcessActor> iterator = process_actors_finished.iterator();
                while (iterator.hasNext()) {
                    iterator.next().hasFinished = true;
                }
                iterator = process_actors_unfinished.iterator();
                while (iterator.hasNext()) {
                    iterator.next().hasFinished = false;
                }
                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            // The view receives both lists separately, already tagged, in the
                            // order finished then unfinished.
                            infoView.showMembers(process_actors_finished, process_actors_unfinished);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception ex) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        pageInterface.handleException(ex);
                    }
                });

            }
        });
    }

    /**
     * Requests actor items with no actor ids and shows only the first entry returned. An empty
     * process_actors list makes get(0) throw inside the posted runnable.
     */
    public void loadFirstActorItem(long processId) {
        NetEngine.request(ProcessApi.getCollectionActorsWithItems(processId, null)).enqueue(new NetCallBack<DataTypes.CollectionActorsWithItems>() {
            @Override
            public void onSuccess(DataTypes.CollectionActorsWithItems collectionActorsWithItems) {
                final List<DataTypes.ActorWithItems> process_actors = collectionActorsWithItems.process_actors;
                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showActorItem(process_actors.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception ex) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        pageInterface.handleException(ex);
                    }
                });
            }
        });
    }
}
