/*
 * View contract for a share's details: the loaded share with two permission flags and a possible
 * network error, its finished and unfinished actors, updates, and error handling that returns a
 * flag.
 */
package com.cybezo.process.share.view;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.net.NetworkException;

import java.util.List;

public interface IShareInfoView {

    void onShareInfoLoaded(ShareProcess shareProcess, boolean canSaveFileTo, boolean canRequestOnline, NetworkException e);

    void onActorsLoaded(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors);

    void onShareProcessUpdated(ShareProcess shareProcess);

    boolean handleException(Throwable e);
}
