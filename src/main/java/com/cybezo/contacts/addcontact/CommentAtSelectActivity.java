/*
 * Adapts the shared colleague picker for choosing collaborators tied to a BaseItem passed in the
 * "item" extra. The item's id is passed to the contact search as the file id, and the item goes
 * into the tab layout's arguments. updateBottomBar is replaced with collaborator wording and
 * without the upper-limit highlight. onDataLoaded marks selectParams as fromCollab before opening
 * the first page.
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.contacts.addcontact.common.SelectedColleagueTabLayout;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

import java.util.ArrayList;

@Route(path = "/contacts/activity/CommentAtSelectActivity")
public class CommentAtSelectActivity extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {

    @Override
    public String getPageName() {
        return CommentAtSelectActivity.class.getSimpleName();
    }

    /**
     * Compared with the base version, there is no word spacing after already_selected, contacts
     * are labelled with collab_memeber, and reaching the max count does not change the text. The
     * done text still counts all three types, for example done(3) for 3 contacts.
     */
    @Override
    protected void updateBottomBar(int num_contact, int num_department, int num_group) {
        boolean isAnythingSelected = num_contact > 0 || num_department > 0 || num_group > 0;

        StringBuilder countBuilder = new StringBuilder(getString(R.string.already_selected));
        if (num_contact > 0) {
            countBuilder.append(String.format(getString(R.string.number_of), num_contact));
            countBuilder.append(getString(R.string.collab_memeber));
        }

        if (!isOnlyColleague()) {
            if (num_department > 0) {
                if (num_contact > 0) {
                    countBuilder.append("、");
                }
                countBuilder.append(String.format(getString(R.string.number_of_department), num_department));
            }
            if (num_group > 0) {
                if (num_contact > 0 || num_department > 0) {
                    countBuilder.append("、");
                }
                countBuilder.append(String.format(getString(R.string.number_of_group), num_group));
            }
        }

        bottomSelectedHolder.setSelectedCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the empty_collaber_1 string to the remove-selected screen, where the base
                // passes null.
                EditMemberPresenter.navigateToRemoveSelected(CommentAtSelectActivity.this, (ArrayList<User>) getSelectManager().getSelectedItems(true), null, getString(R.string.empty_collaber_1));
            }
        });
        if (isAnythingSelected) {
            bottomSelectedHolder.setSelectedCountText(countBuilder.toString());
        } else {
            bottomSelectedHolder.setSelectedCountText(getString(R.string.please_select_collaber));
        }
        bottomSelectedHolder.setBottomEnabled(isAnythingSelected);
        String doneText = getString(R.string.done) + (isAnythingSelected ? String.format("(%1$d)", (num_contact + num_department + num_group)) : "");
        bottomSelectedHolder.setDoneText(doneText);
        bottomSelectedHolder.setDoneEnabled(isAnythingSelected);
    }

    @Override
    public void openSearch(ContactType type) {
        Bundle bundle = new Bundle();
        // The search params are stored under "ContactType" and the fragment is built through
        // withArguments. No tag is set and selectParams are not passed, unlike the base add-member
        // search.
        bundle.putSerializable("ContactType", ContactSearchParams.buildByType(type).setSelectable(true).setFileId(item.id).setSearchHintText(getString(R.string.search_collab_memeber)));

        ContactSearchTabFragment fragment = (ContactSearchTabFragment) new ContactSearchTabFragment().withArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_bottom_in,
                        R.anim.anim_activity_no_change,
                        R.anim.anim_activity_no_change,
                        R.anim.slide_bottom_out)
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }


    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params
                .builder()
                .backText(getString(R.string.cancel))
                .backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentAtSelectActivity.this.finish();
                    }
                })
                .title(getString(R.string.choose_collaber))
                .build());
        return super.shouldLoadContent();
    }

    @Override
    public void onDataLoaded() {
        selectParams.departmentVisible = AppDataCache.getUserInfo().isDepartmentVisible();
        // fromCollab and departmentVisible are set on selectParams before createItemArguments
        // copies them into the fragment's bundle.
        selectParams.fromCollab = true;
        FragmentIntent fragmentIntent = new FragmentIntent("/contacts/fragment/SelectedColleagueTabLayout")
                .bundle(SelectedColleagueTabLayout.createItemArguments(item, selectParams))
                .mode(1);
        getStackManager().openFragment(fragmentIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private BaseItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // item must be read before super.onCreate, because the base onCreate calls onDataLoaded,
        // which passes item to createItemArguments.
        Intent intent = getIntent();
        item = (BaseItem) intent.getSerializableExtra("item");
        super.onCreate(savedInstanceState);
    }


}
