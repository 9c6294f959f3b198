/*
 * Presenter base that loads data from a library source, a network source or both through
 * TaskBuilder, delivering each result to onDataLoaded on the UI thread. It owns one loader of each
 * kind, made in the constructor and reused by every execute call. Each loader calls back into this
 * object for the load and for the delivery.
 */
package com.cybezo.base.framework.dataObtainer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.mvp.Presenter;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessableGroup;

public abstract class TaskDataObtainer<T> extends Presenter implements ProcessorInterface<T> {
    protected TaskDataObtainer$LoadSourceFormLibrary libraryLoader;
    private TaskDataObtainer$LoadSourceFormNetwork networkLoader;
    protected @NonNull BasePageInterface pageInterface;
    private ProcessableGroup<T> group;

    public TaskDataObtainer(@NonNull BasePageInterface pageInterface) {
        // The loaders get this before pageInterface is assigned; they read pageInterface only when
        // a result arrives.
        libraryLoader = new TaskDataObtainer$LoadSourceFormLibrary(this);
        networkLoader = new TaskDataObtainer$LoadSourceFormNetwork(this);
        this.pageInterface = pageInterface;
    }

    public void showError(Exception e) {
        pageInterface.handleException(e);
    }

    public abstract void onDataLoaded(boolean withLoading, T preData);

    /**
     * With both flags true, the two loaders run as one ProcessableGroup, and each delivers its own
     * result. With both false, nothing starts. The group field is replaced on each combined call.
     */
    public void execute(boolean onlyLoadSLib, boolean onlyNetWork) {
        if (onlyLoadSLib && onlyNetWork) {
            group = new ProcessableGroup<>();
            group.addProcessables(new BaseProcessable[]{libraryLoader, networkLoader});
            TaskBuilder.getInstance().execute(group);
        } else if (onlyLoadSLib) {
            TaskBuilder.getInstance().execute(libraryLoader);
        } else if (onlyNetWork) {
            TaskBuilder.getInstance().execute(networkLoader);
        }
    }

    public abstract T loadFromNetwork();

    public Context getContext() {
        return pageInterface.getContext();
    }

}
