/*
 * Lets the user change and relaunch an existing collection, then reports the outcome to the screen
 * that opened it. onCreate clears the expiry fields. bindListeners wires the anonymous toggles and
 * a confirm button that reopens the collection and sends an edit request to operatePresenter. The
 * presenter answers through onCollectionEdited, which stores the updated collection and the added
 * and removed actors and then runs handleBackPressed. handleBackPressed packs these into the
 * activity result and finishes, whether the user pressed back or the edit succeeded.
 */
package com.cybezo.process.collection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class LaunchCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {

    /**
     * Set from onCollectionEdited and returned as extras by handleBackPressed; they stay null
     * until an edit succeeds.
     */
    private ArrayList<ProcessActor> addedActors;
    private ArrayList<ProcessActor> deletedActors;
    CollectionOperatePresenter operatePresenter;

    @Override
    public void bindListeners() {
        settingViewHolder.bindLaunchProcess(collection, folder);
        settingViewHolder.setAnyoneClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                collection.is_anonymous = true;
                settingViewHolder.setConfirmHighlight(isEditMode());
            }
        });
        settingViewHolder.setNotAnyoneClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                collection.is_anonymous = false;
                settingViewHolder.setConfirmHighlight(isEditMode());
            }
        });
        settingViewHolder.setConfirmClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Confirming reopens the collection by clearing is_closed before the request. Note
                // the argument order: group ids, then user ids, then removed ids.
                collection.is_closed = false;
                operatePresenter.editCollection(collection, getGroupIds(), getUserIds(), getRemovedIds());
            }
        });
    }

    @Override
    public void onCollectionEdited(List<ProcessActor> addedProcessActors, List<ProcessActor> deletedProcessActors, CollectionProcess collection) {
        MessageToast.showTypedToast(getContext(), getString(R.string.lauch_collection_success), ToastType.info);
        updatedCollection = collection;
        // The casts need the presenter to hand back ArrayList instances, which Intent.putExtra
        // then accepts as Serializable.
        this.addedActors = (ArrayList<ProcessActor>) addedProcessActors;
        this.deletedActors = (ArrayList<ProcessActor>) deletedProcessActors;
        // Reuses the back path, so the result intent is built and the activity finishes the same
        // way as on a manual back press.
        handleBackPressed();
    }

    @Override
    public void onCollectionInitiated(CollectionProcess collection) {

    }

    @Override
    public void onActorRemoved(ProcessActor actor) {

    }

    @Override
    public void onCollectionClosed(CollectionProcess collection) {

    }

    @Override
    public String getFragmentTag() {
        return LaunchCollectionFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operatePresenter = new CollectionOperatePresenter(getHostActivity(), this);
        // A relaunch starts unexpired, which also keeps handleBackPressed from cancelling because
        // of expiry. The collection must already be set when onCreate runs, or this line throws.
        collection.is_expired = false;
        collection.expired = 0;
    }

    @Override
    public boolean handleBackPressed() {
        // A collection still marked closed, for example when leaving before confirming, returns
        // RESULT_CANCELED with no data.
        if (collection.is_closed || collection.is_expired) {
            getHostActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("collection", updatedCollection);
            // Missing or empty actor lists are left out, so the caller sees no extra at all rather
            // than an empty list.
            if (addedActors != null && addedActors.size() > 0) {
                result.putExtra("added_actors", addedActors);
            }
            if (deletedActors != null && deletedActors.size() > 0) {
                result.putExtra("deleted_actors", deletedActors);
            }
            getHostActivity().setResult(Activity.RESULT_OK, result);
        }
        getHostActivity().finish();
        return super.handleBackPressed();
    }
}
