/*
 * Sets up the screen that creates and starts a new collection process. bindListeners puts the
 * shared settings view into initiate mode and wires three buttons: two toggles that set
 * collection.is_anonymous and refresh the confirm highlight, and a confirm button. In edit mode,
 * confirm hands the collection with its selected user and group ids to operatePresenter. The
 * presenter answers through onCollectionInitiated, which fills in missing progress, closes this
 * screen and opens the originator's info view through redirectorPresenter. Both presenters are
 * created in onCreate, before any listener can fire.
 */
package com.cybezo.process.collection.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.model.department.Department;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.Process;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.user.Group;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.List;

public class InitCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {

    /**
     * Built with this fragment as its view, so a successful initiateCollection call comes back
     * through onCollectionInitiated.
     */
    CollectionOperatePresenter operatePresenter;
    /**
     * Used only after initiation succeeds, to open the new collection's info screen.
     */
    private CollectionRedirectorPresenter redirectorPresenter;

    @Override
    public void bindListeners() {
        settingViewHolder.bindInitiateProcess(collection, folder);
        settingViewHolder.setAnyoneClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only the flag changes; the chosen actors are kept, but while it is true the
                // confirm check for at least one person is skipped.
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
                // In edit mode the request goes out at once. Otherwise the click only validates,
                // showing an error toast for the first thing missing: the title first, then, for a
                // non-anonymous collection, at least one actor or actor group.
                if (isEditMode()) {
                    operatePresenter.initiateCollection(collection, getUserIds(), getGroupIds());
                } else {
                    if (TextUtils.isEmpty(collection.name)) {
                        MessageToast.showTypedToast(getContext(), getString(R.string.please_input_collection_title), ToastType.error);
                    } else if ((!collection.is_anonymous) && (actors == null || actors.size() == 0) && (actorGroups == null || actorGroups.size() == 0)) {
                        MessageToast.showTypedToast(getContext(), getString(R.string.please_add_at_least_one_person), ToastType.error);
                    }
                }
            }
        });
    }

    /**
     * This screen only initiates, so the edit, remove and close callbacks of the shared view
     * interface are left empty.
     */
    @Override
    public void onCollectionEdited(List<ProcessActor> actors, List<ProcessActor> deletedActors, CollectionProcess collection) {

    }

    @Override
    public void onActorRemoved(ProcessActor actor) {

    }

    @Override
    public void onCollectionClosed(CollectionProcess collection) {

    }

    @Override
    public void onCollectionInitiated(CollectionProcess collection) {
        updatedCollection = collection;
        // Anonymous collections get no progress, and a progress already returned by the server is
        // kept; otherwise one is built from the local selection.
        if (!updatedCollection.is_anonymous && updatedCollection.progress == null) {
            updatedCollection.progress = new Process.Progress();
            updatedCollection.progress.finished_count = 0;
            // Groups and departments count all their users, and any other member counts as one.
            // For example, a group of 5, a department of 3 and one single person add 5 + 3 + 1 = 9
            // to total_count.
            for (Serializable selectedMember : selectedMembers) {
                if (selectedMember instanceof Group) {
                    updatedCollection.progress.total_count += ((Group) selectedMember).getUser_count();
                } else if (selectedMember instanceof Department){
                    updatedCollection.progress.total_count += ((Department) selectedMember).getUser_count();
                } else {
                    updatedCollection.progress.total_count++;
                }
            }
        }
        MessageToast.showTypedToast(getContext(), getString(R.string.initiate_collection_success), ToastType.info);
        // Activity.finish only asks for the activity to close, so the info screen can still be
        // opened from the host activity on the next line.
        getActivity().finish();
        redirectorPresenter.openOriginatorCollectionInfo(getHostActivity(), updatedCollection, true);
    }

    @Override
    public String getFragmentTag() {
        return InitCollectionFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operatePresenter = new CollectionOperatePresenter(getHostActivity(), this);
        redirectorPresenter = new CollectionRedirectorPresenter();
    }
}
