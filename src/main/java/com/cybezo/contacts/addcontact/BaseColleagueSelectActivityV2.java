/*
 * Holds the shared state of the colleague pickers: a SelectManager of users, the
 * ContactSelectParams read from the intent, a bottom bar holder and a FragmentStackManager that
 * hosts the picker pages. onCreate builds all of these, then calls the subclass's onDataLoaded to
 * open the first page, then fills the bottom bar. Each selection change recounts contacts,
 * departments and groups and redraws the bottom bar. In single-select mode the first pick returns
 * at once. The done button and onRefresh return the selection to the caller under "selected_list".
 * Edits made on the remove-selected screen come back through onActivityResult.
 */
package com.cybezo.contacts.addcontact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.base.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.file.comments.holder.BottomSelectedHolder;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.proya.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseColleagueSelectActivityV2 extends BaseActionBarActivity implements FragmentStackManageInterface, SelectManageInterface, IColleagueSelectManageView {

    @ViewBind(id = R.id.pageContent)
    private FrameLayout pageContent;
    private FragmentStackManager fragmentStackManager;
    /**
     * Created in onCreate and read by the fragments through getSelectManager; its listener drives
     * every bottom bar update.
     */
    SelectManager<User> selectManager;
    protected BottomSelectedHolder bottomSelectedHolder;
    @ViewBind(id = R.id.bottom_menubar)
    private RelativeLayout bottom_menubar;

    /**
     * Read from the "contact_select_params" intent extra, or a default instance when absent, so
     * subclasses can read it from onDataLoaded onward without a null check.
     */
    protected ContactSelectParams selectParams;
    /**
     * Holds the disable list from the extras; createSelectManager passes it to the manager as the
     * excluded list.
     */
    private ArrayList<User> selectedUsers;

    /**
     * An empty selection finishes with RESULT_CANCELED and no data. Otherwise the members are
     * copied into an ArrayList, because putExtra needs a serializable list, and returned as
     * "selected_list" with RESULT_OK.
     */
    private void returnResult(List<User> members) {
        if (!members.isEmpty()) {
            Intent date = new Intent();
            ArrayList<User> resultList = new ArrayList<>(members);
            date.putExtra("selected_list", resultList);
            getBaseActivity().setResult(Activity.RESULT_OK, date);
        } else {
            getBaseActivity().setResult(Activity.RESULT_CANCELED);
        }
        getBaseActivity().finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    /**
     * Counts the selected items by type. Department and Group are tested before Contact, and an
     * item that matches none of the three is not counted. The counts are passed to
     * updateBottomBar, which subclasses may override.
     */
    final void refreshSelectionCount() {
        int num_contact = 0;
        int num_department = 0;
        int num_group = 0;
        for (User user : selectManager.getSelectedItems(true)) {
            if (user instanceof Department) {
                num_department++;
            } else if (user instanceof Group) {
                num_group++;
            } else if (user instanceof Contact) {
                num_contact++;
            }
        }
        updateBottomBar(num_contact, num_department, num_group);
    }

    /**
     * A null selected or excluded list is skipped. An upperLimit of zero or less leaves the
     * manager's max count at its own default, so the limit check in updateBottomBar compares
     * against that default.
     */
    protected SelectManager<User> createSelectManager(ArrayList<User> selectedList, ArrayList<User> excludedList, int upperLimit) {
        SelectManager<User> selectManager = new SelectManager<>();
        if (selectedList != null) {
            selectManager.setSelectedItems(selectedList);
        }
        if (excludedList != null) {
            selectManager.setExcluded(excludedList);
        }
        if (upperLimit > 0) {
            selectManager.setMaxCount(upperLimit);
        }
        return selectManager;
    }

    @Override
    public String getPageName() {
        return BaseColleagueSelectActivityV2.class.toString();
    }

    /**
     * Builds the summary text from the counts. For example, 2 contacts and 1 department with
     * onlyColleague false gives already_selected, spacing, number_of(2), spacing, Contacts, "、",
     * number_of_department(1). With onlyColleague true the department and group parts are left
     * out, but the done count still includes them.
     */
    protected void updateBottomBar(int num_contact, int num_department, int num_group) {
        boolean isAnythingSelected = num_contact > 0 || num_department > 0 || num_group > 0;

        StringBuilder countBuilder = new StringBuilder(getString(R.string.already_selected));
        countBuilder.append(getString(R.string.word_spacing));
        if (num_contact > 0) {
            countBuilder.append(String.format(getString(R.string.number_of), num_contact));
            countBuilder.append(getString(R.string.word_spacing));
            countBuilder.append(getString(R.string.Contacts));
        }
        if (!selectParams.onlyColleague) {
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
                EditMemberPresenter.navigateToRemoveSelected(BaseColleagueSelectActivityV2.this, (ArrayList<User>) selectManager.getSelectedItems(true), null, null);
            }
        });
        if (isAnythingSelected) {
            // The limit check uses getSelectedItems(false) while the counts come from
            // getSelectedItems(true). Once that size reaches getMaxCount(), the same text is shown
            // with the upper-limit note highlighted.
            if (selectManager.getSelectedItems(false).size() < selectManager.getMaxCount()) {
                bottomSelectedHolder.setSelectedCountText(countBuilder.toString());
            } else {
                bottomSelectedHolder.setSelectedCountHighlight(countBuilder.toString(), "(" + getString(R.string.people_selected_has_reached_to_upper_limit) + ")");
            }
        } else {
            bottomSelectedHolder.setSelectedCountText(getString(R.string.please_select_member));
        }
        bottomSelectedHolder.setBottomEnabled(isAnythingSelected);
        // The done text is "(n)" appended to done, where n is the sum of all three counts, for
        // example done(3) for 2 contacts and 1 department; with nothing selected it is plain done.
        String doneText = getString(R.string.done) + (isAnythingSelected ? String.format("(%1$d)", (num_contact + num_department + num_group)) : "");
        bottomSelectedHolder.setDoneText(doneText);
        bottomSelectedHolder.setDoneEnabled(isAnythingSelected);
    }

    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager mLayoutManager = getActionLayoutManager();
        // Returns false in every case. Both managers can be null when this runs before onCreate
        // has built the stack, so the top fragment is told only when both and the fragment exist.
        if (mLayoutManager != null && fragmentStackManager != null) {
            BaseFragment fragment = fragmentStackManager.getTopFragment();
            if (fragment != null) {
                fragment.onActionLayoutCreated(mLayoutManager);
            }
        }
        return false;
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void onDataError() {

    }

    @Override
    public void onRefresh() {
        returnResult(selectManager.getSelectedItems(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        EditMemberPresenter editMemberPresenter = new EditMemberPresenter(this, new AddMemberContainerInterface() {
            @Override
            public void onAddClicked() {

            }

            @Override
            public void onDeleteClicked() {
            }

            @Override
            public void onMembersChanged(ArrayList<User> users, boolean isRefresh) {
                // A refresh replaces the whole selection with the returned list. Otherwise the
                // loop walks getSelectedItems(false) and removes from the getSelectedItems(true)
                // list each user missing from the result. For example, with A, B and C selected
                // and A and C returned, B is removed, and the edited list is written back.
                if (isRefresh) {
                    selectManager.setSelectedItems(users);
                } else {
                    // Drop every selected user that is no longer in the returned list
                    List<User> originList = selectManager.getSelectedItems(true);
                    List<User> HashSetoriginList = selectManager.getSelectedItems(false);
                    for (User user : HashSetoriginList) {
                        if (!users.contains(user)) {
                            originList.remove(user);
                        }
                    }
                    selectManager.setSelectedItems(originList);
                }
            }
        });
        // The presenter is given the result first, and super runs only when it does not handle it.
        // The bottom bar is recounted in both cases, since the selection may have changed.
        boolean result = editMemberPresenter.onActivityResult(requestCode, resultCode, data);
        if (!result) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        refreshSelectionCount();
    }

    @Override
    public void onBackPressed() {
        // Back first pops a page inside the fragment stack. The activity itself goes back, with
        // the exit animation, only when the stack has nothing to pop.
        if (!fragmentStackManager.handleBackPressed()) {
            super.onBackPressed();
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colleague_select_container);
        ViewBinder.bind(this);
        // selectParams is read before the bottom holder is set up, because setItemVisible below
        // depends on allowMultiple.
        selectParams = (ContactSelectParams) getIntent().getSerializableExtra("contact_select_params");
        if (selectParams == null) {
            selectParams = new ContactSelectParams();
        }
        bottomSelectedHolder = new BottomSelectedHolder(this, findViewById(R.id.bottom_layout));
        bottomSelectedHolder.setDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        bottomSelectedHolder.setItemVisible(selectParams.allowMultiple);

        Bundle bundleExtras = getBaseActivity().getIntent().getExtras();
        ArrayList<User> selectedList = EditMemberPresenter.getSelectedList(bundleExtras);
        selectedUsers = EditMemberPresenter.getDisableList(bundleExtras);
        // The listener is attached after the manager is built with its initial selection, so that
        // initial fill cannot trigger an early return in single-select mode; refreshSelectionCount
        // at the end of onCreate draws the first state instead.
        selectManager = createSelectManager(selectedList, selectedUsers, selectParams.upperLimit);
        selectManager.setListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                refreshSelectionCount();
                // In single-select mode, return as soon as something is picked
                if (!selectParams.allowMultiple) {
                    ArrayList<User> selectedList = selectManager.getSelectedItems(true);
                    if (selectedList != null && selectedList.size() > 0) {
                        onRefresh();
                    }
                }

            }
        });

        fragmentStackManager = new FragmentStackManager(this, getSupportFragmentManager());
        fragmentStackManager.setSlideListener(new OnPageChangeActionBarProcesser(this, this));
        // The stack container fills pageContent, and it must exist before onDataLoaded, because
        // subclasses open their first fragment through getStackManager there.
        pageContent.addView(fragmentStackManager.createContainerView("all_colleague_select"), new FrameLayout.LayoutParams(-1, -1));

        onDataLoaded();
        refreshSelectionCount();
    }

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStackManager;
    }

    protected boolean isOnlyColleague() {
        return selectParams.onlyColleague;
    }

}
