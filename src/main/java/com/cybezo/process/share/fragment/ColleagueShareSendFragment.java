/*
 * Shares an item with chosen colleagues, groups and departments. onCreate keeps the incoming
 * member list as originalUsers and copies it into selectedUsers, initViews embeds an
 * AddMemberFragment seeded with that list, and onMembersChanged keeps selectedUsers, contactIds
 * and groupIds in step with the picker. For the edit and open channels the confirm button sends an
 * actor update; for any other channel it creates a new share. In both cases contact ids go out as
 * the difference between the original and the current selection. The presenter answers through
 * showShareProcess or showSharePermission, which put the process and any actor changes into the
 * activity result and close the activity.
 */
package com.cybezo.process.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.AddMemberFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.model.department.Department;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事分享
 */
public class ColleagueShareSendFragment extends BaseShareSendFragment implements AddMemberContainerInterface
        , IShareOperatorView {
    /**
     * The current picker selection; it starts as a copy of originalUsers and is the source for
     * group ids and for the added and removed contact diff.
     */
    protected ArrayList<User> selectedUsers;
    /**
     * The members the share had when the screen opened; never null once onCreate has run.
     */
    protected ArrayList<User> originalUsers;

    /**
     * Rebuilt by onMembersChanged and seeded in initViews; besides that, only hasSelection reads
     * them, and only to check whether they are empty.
     */
    protected List<Long> contactIds;
    protected List<Long> groupIds;
    protected AddMemberFragment addMemberFragment;
    ShareOperatorPresenter operatorPresenter;
    private ArrayList<ProcessActor> deletedActors;
    private ArrayList<ProcessActor> addedActors;

    /**
     * The added and deleted actor lists go into the result only when they are non-empty, so a
     * caller finds a missing extra rather than an empty list.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("process", process);
        if (addedActors != null && addedActors.size() > 0) {
            intent.putExtra("added_actors", addedActors);
        }
        if (deletedActors != null && deletedActors.size() > 0) {
            intent.putExtra("deleted_actors", deletedActors);
        }
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void showLoadingState() {
        MessageToast.showTypedToast(this.getContext(), getString(R.string.has_commit_behavior_review), ToastType.info);
        getActivity().finish();
    }

    @Override
    void initViews(View view) {
        int text;
        if (channel.equals(getString(R.string.edit_share_link))) {
            text = R.string.save;
        } else if (channel.equals(getString(R.string.open_share_link))) {
            text = R.string.open_share_link;
        } else {
            text = R.string.share;
        }
        viewHolder.setConfirmText(getString(text));
        addMemberFragment = new AddMemberFragment();
        // originalUsers is never null after onCreate, so this branch always seeds the picker; only
        // Contact entries are added to contactIds, so groupIds starts empty.
        if (originalUsers != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_list", originalUsers);
            addMemberFragment.setArguments(bundle);

            for (int i = 0; i < originalUsers.size(); i++) {
                if (originalUsers.get(i) instanceof Contact) {
                    contactIds.add(originalUsers.get(i).getId());
                }
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, addMemberFragment).commit();
        viewHolder.setConfirmColor(hasSelection());
        viewHolder.setConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // hasSelection is always true for edit and open, so an empty selection is
                // submitted there and is sent as the removal of every original contact.
                if (hasSelection()) {
                    process.description = viewHolder.getMessage();
                    if (channel.equals(getString(R.string.edit_share_link))) {
                        operatorPresenter.updateShareActors(process, getGroupIds(), getAddedContactIds(), getRemovedContactIds());
                    } else if (channel.equals(getString(R.string.open_share_link))) {
                        // Opening a link also clears is_closed on the process before the actor
                        // update is sent.
                        process.is_closed = false;
                        operatorPresenter.updateShareActors(process, getGroupIds(), getAddedContactIds(), getRemovedContactIds());
                    } else {
                        // Items that need behaviour review go through createApprovalShare; checked
                        // carries the version switch into both create calls.
                        if (process.share_link.item.is_need_behavior_review)
                            operatorPresenter.createApprovalShare(process, getAddedContactIds(), getGroupIds(), checked);
                        else
                            operatorPresenter.createShareLinkWithActors(process, getAddedContactIds(), getGroupIds(), checked);
                    }
                } else {
                    MessageToast.showTypedToast(getContext(), getString(R.string.please_add_one_colleague_at_least), ToastType.error);
                }
            }
        });
    }

    @Override
    public void showShareProcess(ShareProcess shareProcess) {
        this.process = shareProcess;
        MessageToast.showTypedToast(getContext(), getString(R.string.share_success), ToastType.info);
        returnResult();
        getActivity().finish();
    }

    @Override
    public void showSharePermission(List<ProcessActor> addActorList, List<ProcessActor> deleteActorList, ShareProcess process) {
        MessageToast.showTypedToast(getContext(), channel.equals(getString(R.string.open_share_link)) ? getString(R.string.open_share_link_success) : getString(R.string.share_has_updated), ToastType.info);
        this.process = process;
        // These casts throw ClassCastException unless the presenter passes ArrayList instances,
        // which returnResult then puts into the Intent.
        this.addedActors = (ArrayList<ProcessActor>) addActorList;
        this.deletedActors = (ArrayList<ProcessActor>) deleteActorList;
        returnResult();
        getActivity().finish();
    }

    @Override
    public void showShareError(ShareProcess process) {

    }

    @Override
    public void onMembersChanged(ArrayList<User> list, boolean toChange) {
        // With toChange false, the incoming users are appended to selectedUsers without clearing
        // it first.
        if (toChange) {
            selectedUsers.clear();
        }
        // The id lists are cleared and rebuilt from list alone, whatever toChange is.
        if (!list.isEmpty()) {
            contactIds.clear();
            groupIds.clear();
            for (User user : list) {
                if (user instanceof Contact) {
                    contactIds.add(user.getId());
                } else if (user instanceof Department) {
                    groupIds.add(((Department) user).getGroup_id());
                } else if (user instanceof Group) {
                    groupIds.add(user.getId());
                }
                selectedUsers.add(user);
            }
        } else {
            contactIds.clear();
            groupIds.clear();
        }
        viewHolder.setConfirmColor(hasSelection());
    }

    @Override
    public String getPageTitle() {
        return ColleagueShareSendFragment.class.getSimpleName();
    }

    protected boolean hasSelection() {
        // Editing or opening an existing link may be saved with nobody selected; only a new share
        // needs at least one contact or group id.
        if (channel.equals(getString(R.string.edit_share_link))) {
            return true;
        } else if (channel.equals(getString(R.string.open_share_link))) {
            return true;
        }else {
            return (contactIds != null && contactIds.size() != 0) || (groupIds != null && groupIds.size() != 0);
        }
    }

    protected long[] getGroupIds() {
        // Reads selectedUsers rather than groupIds and tests Group before Department, the reverse
        // of onMembersChanged; an empty selection gives null.
        if (selectedUsers != null && selectedUsers.size() > 0) {
            List<Long> longs = new ArrayList<>();
            for (Object obj : selectedUsers) {
                if (obj instanceof Group) {
                    longs.add(((Group) obj).getId());
                } else if (obj instanceof Department) {
                    longs.add(((Department) obj).getGroup_id());
                }
            }
            return CalUtils.unboxLongs(longs.toArray(new Long[]{}));
        } else {
            return null;
        }
    }

    //原本有但是现在没有的就是要需要传给服务器的移除问题
    protected long[] getRemovedContactIds() {
        // Worked example: with original contacts 1, 2, 3 and selected contacts 2, 3, 4, the
        // original objects for 2 and 3 land in deleteUsers, which leaves 1 as the removed id.
        List<User> deleteUsers = new ArrayList<>();//需要删除的使用
        for (User user : selectedUsers) {
            for (User originUser : originalUsers) {
                if (user instanceof Contact && originUser instanceof Contact) {
                    if (user.getId() == originUser.getId()) {//source id
                        deleteUsers.add(originUser);
                    }
                }
            }
        }

        //找出他们的差
        List<User> leftUsers = new ArrayList<>();
        leftUsers.addAll(originalUsers);
        // deleteUsers holds the very objects taken from originalUsers, so removeAll matches them
        // even if User keeps the default equals.
        leftUsers.removeAll(deleteUsers);

        List<Long> longs = new ArrayList<>();
        for (User obj : leftUsers) {
            if (obj instanceof Contact)
                longs.add(obj.getId());
        }
        long[] removeLongs = null;
        if (longs.size() > 0) {
            // With no removals the method returns null, not an empty array.
            removeLongs = CalUtils.unboxLongs(longs.toArray(new Long[]{}));
        }
        return removeLongs;
    }

    //curr有而source没有的对象
    protected long[] getAddedContactIds() {
        // The mirror of getRemovedContactIds; with the same example, the selected objects for 2
        // and 3 are dropped from the selection, which leaves 4 as the added id.
        List<User> deleteUsers = new ArrayList<>();
        for (User user : selectedUsers) {
            for (User originUser : originalUsers) {
                if (user instanceof Contact && originUser instanceof Contact) {
                    if (user.getId() == originUser.getId()) {//source id
                        deleteUsers.add(user);
                    }
                }
            }
        }
        //找出他们的差
        List<User> leftUsers = new ArrayList<>();
        leftUsers.addAll(selectedUsers);
        leftUsers.removeAll(deleteUsers);

        List<Long> longs = new ArrayList<>();
        // Null is returned both when nothing is left and when what is left holds only groups or
        // departments.
        if (leftUsers.size() > 0) {
            for (User obj : leftUsers) {
                if (obj instanceof Contact) {
                    longs.add(obj.getId());
                }
            }
            if (longs.size() > 0) {
                return CalUtils.unboxLongs(longs.toArray(new Long[]{}));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onAddClicked() {
        // The current picker selection is passed as both list arguments, with multiple choice
        // allowed.
        EditMemberPresenter.navigateToColleagueSelect(addMemberFragment, addMemberFragment.getSelectedUsers(), addMemberFragment.getSelectedUsers(), ContactSelectParams.builder()
                .setAllowMultiple(true)
                .build()
        );
    }

    @Override
    public void onDeleteClicked() {
        EditMemberPresenter.navigateToSelectedList(addMemberFragment, addMemberFragment.getSelectedUsers(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent sets channel, process and item here, and initViews and the confirm handler
        // read them later.
        super.onCreate(savedInstanceState);//先初始化父类方法
        contactIds = new ArrayList<>();
        groupIds = new ArrayList<>();
        // onSaveInstanceState writes only originalUsers under selected_list, so a restored screen
        // restarts its selection from the original members.
        Bundle argument = savedInstanceState == null ? getArguments() : savedInstanceState;
        originalUsers = (ArrayList<User>) argument.getSerializable("selected_list");
        selectedUsers = new ArrayList<>();
        if (originalUsers == null) {
            originalUsers = new ArrayList<>();
        }
        selectedUsers.addAll(originalUsers);
        operatorPresenter = new ShareOperatorPresenter(getBaseActivity(), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (originalUsers != null) {
            outState.putSerializable("selected_list", originalUsers);
        }
    }
}
