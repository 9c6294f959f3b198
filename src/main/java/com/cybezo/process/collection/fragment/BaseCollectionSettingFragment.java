/*
 * Shared base for the collection setting pages. onCreate reads the collection, the folder and the
 * preselected members from the arguments. createView binds the title, description and deadline
 * fields of CollectionSettingViewHolder and adds an AddMemberFragment as a child. Member changes
 * arrive through onMembersChanged, which splits them into single users and groups or departments.
 * Subclasses attach their own actions in bindListeners and call getUserIds, getGroupIds and
 * getRemovedIds, so that only the difference from the members passed in is sent. The fragment
 * lifecycle runs onCreate before createView, so the member lists are filled before the views and
 * the child fragment read them.
 */
package com.cybezo.process.collection.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.AddMemberFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.CollectionSettingViewHolder;
import com.cybezo.proya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 收集设置页（发起、编辑、启动）共用的部分：标题、描述、截止时间与参与人（选人在 AddMemberFragment 里）
 */
public abstract class BaseCollectionSettingFragment extends BaseFragment implements AddMemberContainerInterface {
    /**
     * Set in createView and null before that. onMembersChanged checks it because onCreate reports
     * the preselected members before any view exists.
     */
    protected CollectionSettingViewHolder settingViewHolder;
    /**
     * Read from the "collection" argument. The title, description and deadline handlers write
     * their changes straight into this object.
     */
    protected CollectionProcess collection;
    protected BaseItem folder;
    protected CollectionProcess updatedCollection;
    /**
     * Every selected member, users and groups alike, in the order given. Whether it is empty
     * decides if confirm can be highlighted.
     */
    protected ArrayList<Serializable> selectedMembers = new ArrayList<>();
    /**
     * Members that are neither a Group nor a Department.
     */
    protected ArrayList<User> actors = new ArrayList<>();
    /**
     * Members that are a Group or a Department, although the list is typed as User.
     */
    protected ArrayList<User> actorGroups = new ArrayList<>();
    /**
     * The members passed in as "selected_list", added once in onCreate. It is the baseline for the
     * added and removed id lists.
     */
    private final ArrayList<User> originalMembers = new ArrayList<>();
    private final CollectionRedirectorPresenter redirectorPresenter = new CollectionRedirectorPresenter();
    /**
     * Found by container id or created in createView. The add and delete buttons read its selected
     * users, so they work only after createView.
     */
    private AddMemberFragment addMemberFragment;

    public abstract void bindListeners();

    public abstract String getFragmentTag();

    @Override
    public String getPageTitle() {
        return getFragmentTag();
    }

    @Override
    public BaseActivity getHostActivity() {
        return getBaseActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        collection = (CollectionProcess) args.getSerializable("collection");
        folder = (BaseItem) args.getSerializable("item");
        // Unchecked cast: the argument must hold a list of User, or be absent, in which case no
        // members are seeded.
        List<User> selected = (List<User>) args.getSerializable("selected_list");
        if (selected != null) {
            originalMembers.addAll(selected);
            // Fills the three member lists from the preselected list. settingViewHolder is still
            // null at this point, so the highlight is not updated yet.
            onMembersChanged(new ArrayList<>(selected), true);
        }
    }

    @Override
    public void onMembersChanged(ArrayList<User> members, boolean isReplace) {
        selectedMembers.clear();
        actors.clear();
        actorGroups.clear();
        for (User user : members) {
            selectedMembers.add(user);
            if (user instanceof Group || user instanceof Department) {
                actorGroups.add(user);
            } else {
                actors.add(user);
            }
        }
        if (settingViewHolder != null) {
            settingViewHolder.setConfirmHighlight(isEditMode());
        }
    }

    @Override
    public void onAddClicked() {
        // Opens the colleague picker with the child fragment's current selection and allows
        // several picks.
        EditMemberPresenter.navigateToColleagueSelect(addMemberFragment, addMemberFragment.getSelectedUsers(), null,
                ContactSelectParams.builder().setAllowMultiple(true).build());
    }

    @Override
    public void onDeleteClicked() {
        // Opens the list of currently selected members, starting from the child fragment's
        // selection.
        EditMemberPresenter.navigateToSelectedList(addMemberFragment, addMemberFragment.getSelectedUsers(), null);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_setting, null);
        settingViewHolder = new CollectionSettingViewHolder(getContext(), view);
        settingViewHolder.addTitleWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is stored in collection.name at once, so confirm can become
                // highlighted as soon as the title is no longer empty.
                collection.name = s.toString();
                settingViewHolder.setConfirmHighlight(isEditMode());
            }
        });
        settingViewHolder.setDescriptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a text input filled with the current description and labelled with the
                // description string. A returned description is applied in onActivityResult.
                redirectorPresenter.startCollectionInput(BaseCollectionSettingFragment.this, 500, collection.description, getString(R.string.collection_description));
            }
        });
        settingViewHolder.setDeadlineClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the current deadline.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        Calendar deadline = Calendar.getInstance();
                        // The deadline is the end of the chosen day, 23:59:59 local time. set()
                        // leaves the milliseconds from getInstance(), but dividing by 1000 below
                        // removes them.
                        deadline.set(year, month, day, 23, 59, 59);
                        // expired is kept in seconds, while the holder gets milliseconds to
                        // display.
                        collection.expired = deadline.getTimeInMillis() / 1000;
                        settingViewHolder.setDeadline(deadline.getTimeInMillis());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        settingViewHolder.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored deadline becomes 0; the deadline text in the holder is not
                // changed here.
                collection.expired = 0;
            }
        });
        // Subclasses bind after the shared listeners are in place, and they can rely on
        // settingViewHolder being set.
        bindListeners();
        // Shows whether the title and members read in onCreate already allow confirming.
        settingViewHolder.setConfirmHighlight(isEditMode());
        // The child fragment manager brings back an existing AddMemberFragment, so a new one is
        // added only when none is found. A new one starts with selectedMembers as filled from the
        // arguments.
        addMemberFragment = (AddMemberFragment) getChildFragmentManager().findFragmentById(R.id.container);
        if (addMemberFragment == null) {
            addMemberFragment = new AddMemberFragment();
            addMemberFragment.setArguments(AddMemberFragment.createArguments(selectedMembers, true));
            getChildFragmentManager().beginTransaction().replace(R.id.container, addMemberFragment).commit();
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 43 with RESULT_OK is handled. In that case data is read without a null
        // check.
        if (requestCode == 43 && resultCode == Activity.RESULT_OK) {
            collection.description = data.getStringExtra("string");
            settingViewHolder.setDescription(collection.description);
        }
    }

    /**
     * 标题已填写，且匿名收集或已选参与人
     */
    protected boolean isEditMode() {
        // Example: a title "Report" that is not anonymous and has no members gives false; adding
        // one member, or making it anonymous, gives true.
        return !TextUtils.isEmpty(collection.name) && (collection.is_anonymous || !selectedMembers.isEmpty());
    }

    /**
     * 新加入的参与人（不在原有参与人中）
     */
    protected long[] getUserIds() {
        // Compares by getId, so a member who was removed and then added back is not counted as
        // new.
        return idsNotIn(actors, originalMembers);
    }

    /**
     * originalMembers mixes users and groups, so group ids are compared against the ids of both
     * kinds.
     */
    protected long[] getGroupIds() {
        return idsNotIn(actorGroups, originalMembers);
    }

    /**
     * 被移除的原有参与人
     */
    protected long[] getRemovedIds() {
        // Both current lists are merged so that any original member still selected, of either
        // kind, stays out of the result.
        ArrayList<User> selected = new ArrayList<>(actors);
        selected.addAll(actorGroups);
        return idsNotIn(originalMembers, selected);
    }

    /**
     * Returns, in the order of users, the ids of users whose id matches no entry in others; a
     * duplicate in users is returned twice. For example, users with ids [1, 2, 3] and others with
     * [2] give [1, 3]. Empty users give an empty array, and empty others give every id.
     */
    private static long[] idsNotIn(List<User> users, List<User> others) {
        ArrayList<Long> ids = new ArrayList<>();
        for (User user : users) {
            boolean found = false;
            for (User other : others) {
                found |= other.getId() == user.getId();
            }
            if (!found) {
                ids.add(user.getId());
            }
        }
        // Copies the boxed ids into a primitive array of the same length.
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }
}
