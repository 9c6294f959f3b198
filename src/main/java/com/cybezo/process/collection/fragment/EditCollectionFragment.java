/*
 * Edits a collection that is already running. It binds the holder to the existing collection and
 * folder. On confirm it sends the collection with the added group ids, added user ids and removed
 * ids to CollectionOperatePresenter. When the presenter reports the edit, it shows a save toast,
 * returns the collection and any changed actors as RESULT_OK, and finishes the host. The other
 * operate callbacks do nothing.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑进行中的收集：标题、描述、截止时间、参与人
 */
public class EditCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {
    /**
     * Created in onCreate. Confirm can only be clicked after createView, which runs later, so the
     * presenter already exists by then.
     */
    CollectionOperatePresenter operatePresenter;

    @Override
    public void bindListeners() {
        settingViewHolder.bindEditProcess(collection, folder);
        settingViewHolder.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id differences are computed when confirm is clicked, from the current member
                // lists against the original ones.
                operatePresenter.editCollection(collection, getGroupIds(), getUserIds(), getRemovedIds());
            }
        });
    }

    @Override
    public void onCollectionEdited(List<ProcessActor> addedActors, List<ProcessActor> deletedActors, CollectionProcess collection) {
        MessageToast.showTypedToast(getContext(), getString(R.string.save_success), ToastType.info);
        Intent result = new Intent();
        result.putExtra("collection", collection);
        // Null or empty actor lists are left out of the result, so the caller must read a missing
        // extra as no change.
        if (addedActors != null && addedActors.size() > 0) {
            result.putExtra("added_actors", new ArrayList<>(addedActors));
        }
        if (deletedActors != null && deletedActors.size() > 0) {
            result.putExtra("deleted_actors", new ArrayList<>(deletedActors));
        }
        getHostActivity().setResult(Activity.RESULT_OK, result);
        getHostActivity().finish();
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
        return EditCollectionFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built with the host activity and with this fragment as its view for the
        // results.
        operatePresenter = new CollectionOperatePresenter(getHostActivity(), this);
    }
}
