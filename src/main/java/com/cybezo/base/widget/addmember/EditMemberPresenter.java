/*
 * Starts the contact screens that edit a member selection and turns their results into selection
 * changes. Each navigate method packs the current and original members into route extras and
 * starts the screen with a fixed request code: 203 for colleague selection, 204 for the
 * selected-member list and 205 for removal. A Fragment page starts the screen through
 * FragmentResultRouter so the result comes back to that fragment; any other page uses ARouter with
 * its base activity. onActivityResult then passes the returned selected_list to the container.
 */
package com.cybezo.base.widget.addmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.R;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.router.FragmentResultRouter;
import com.cybezo.model.user.User;

import java.util.ArrayList;

public class EditMemberPresenter extends BaseEventPresenter {

    private AddMemberContainerInterface container;

    public EditMemberPresenter(@NonNull BasePageInterface pageInterface,
                               @NonNull AddMemberContainerInterface container) {
        super(pageInterface);
        this.container = container;
    }

    public static ArrayList<User> getSelectedList(Bundle bundle) {
        // Returns null for a null bundle; the cast is unchecked, so elements of another type fail
        // only when they are used as User.
        return bundle != null ? (ArrayList<User>) bundle.getSerializable("selected_list") : null;
    }

    /**
     * When there are originals, the screen gets members and originals merged, members first, in
     * selected_list. Example: members [A, B] and originals [C] send [A, B, C]. Without originals,
     * membersList is sent as it is, even when null. disable_list is added whenever originals is
     * non-null, even when it is empty.
     */
    public static void navigateToSelectedList(BasePageInterface pageInterface, ArrayList<User> membersList, ArrayList<User> originalMembers) {
        if (pageInterface instanceof Fragment) {
            FragmentResultRouter router = FragmentResultRouter.Companion.route((Fragment) pageInterface, "/contacts/activity/SelectedMemberListActivity");
            if (originalMembers != null && !originalMembers.isEmpty()) {
                ArrayList<User> users = new ArrayList<>();
                if (membersList != null && !membersList.isEmpty()) {
                    users.addAll(membersList);
                }
                users.addAll(originalMembers);
                router.withSerializable("selected_list", users);
            } else {
                router.withSerializable("selected_list", membersList);
            }
            if (originalMembers != null) {
                router.withSerializable("disable_list", originalMembers);
            }
            router.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(204);
            return;
        }

        // Same extras as the Fragment branch, but the result returns to the page's base activity
        // under code 204.
        Postcard postcard = ARouter.getInstance().build("/contacts/activity/SelectedMemberListActivity");
        if (originalMembers != null && !originalMembers.isEmpty()) {
            ArrayList<User> users = new ArrayList<>();
            if (membersList != null && !membersList.isEmpty()) {
                users.addAll(membersList);
            }
            users.addAll(originalMembers);
            postcard.withSerializable("selected_list", users);
        } else {
            postcard.withSerializable("selected_list", membersList);
        }
        if (originalMembers != null) {
            postcard.withSerializable("disable_list", originalMembers);
        }
        postcard.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                .navigation(pageInterface.getBaseActivity(), 204);
    }

    public static void navigateToColleagueSelect(BasePageInterface pageInterface, ArrayList<User> membersList, ArrayList<User> originalMembers, ContactSelectParams selectParams) {
        // users is filled only when there are originals, and then holds at least the originals;
        // otherwise it stays empty and membersList is sent instead. disable_list is passed even
        // when it is null.
        ArrayList<User> users = new ArrayList<>();
        if (originalMembers != null && !originalMembers.isEmpty()) {
            if (membersList != null && !membersList.isEmpty()) {
                users.addAll(membersList);
            }
            users.addAll(originalMembers);
        }
        if (pageInterface instanceof Fragment) {
            FragmentResultRouter.Companion.route((Fragment) pageInterface, "/contacts/activity/AllColleagueSelectActivityV2")
                    .withSerializable("disable_list", originalMembers)
                    .withSerializable("selected_list", users.isEmpty() ? membersList : users)
                    .withSerializable("contact_select_params", selectParams)
                    .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(203);
            return;
        }
        ARouter.getInstance().build("/contacts/activity/AllColleagueSelectActivityV2")
                .withSerializable("disable_list", originalMembers)
                .withSerializable("selected_list", users.isEmpty() ? membersList : users)
                .withSerializable("contact_select_params", selectParams)
                .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                .navigation(pageInterface.getBaseActivity(), 203);
    }

    public static void navigateToRemoveSelected(BasePageInterface pageInterface, ArrayList<User> membersList, ArrayList<User> originalMembers, String emptyHint) {
        // Unlike the other two methods, selected_list carries only membersList, with no originals
        // merged in; the hint is sent only when it is not empty.
        if (pageInterface instanceof Fragment) {
            FragmentResultRouter router = FragmentResultRouter
                    .Companion
                    .route((Fragment) pageInterface, "/contacts/activity/RemoveSelectedListActivity")
                    .withSerializable("selected_list", membersList);
            if (originalMembers != null) {
                router.withSerializable("disable_list", originalMembers);
            }
            if (!TextUtils.isEmpty(emptyHint)) {
                router.withString("empty_text_hint", emptyHint);
            }
            router.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(205);
            return;

        }
        Postcard postcard = ARouter.getInstance().build("/contacts/activity/RemoveSelectedListActivity")
                .withSerializable("selected_list", membersList);
        if (originalMembers != null) {
            postcard.withSerializable("disable_list", originalMembers);
        }
        if (!TextUtils.isEmpty(emptyHint)) {
            postcard.withString("empty_text_hint", emptyHint);
        }
        postcard.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                .navigation(pageInterface.getBaseActivity(), 205);
    }

    public static ArrayList<User> getDisableList(Bundle bundle) {
        // Does the same as getSelectedList, for the disable_list extra.
        return bundle != null ? (ArrayList<User>) bundle.getSerializable("disable_list") : null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return false;
        }
        switch (requestCode) {
            case 203:
            case 205:
            case 204:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("selected_list")) {
                        ArrayList<User> users = (ArrayList<User>) data.getSerializableExtra("selected_list");
                        // Only 204 replaces the selection; 203 and 205 pass isReplace false, which
                        // AddMemberFragment$1 treats as a merge of users not yet present.
                        container.onMembersChanged(users, requestCode == 204);
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
