/*
 * Shows a department and member list in which colleagues can be picked, up to a limit.
 * createAdapter puts together one adapter with rows for search, select-all, contacts, departments
 * and a footer. Every check state is kept in SelectManager, keyed by this fragment. The limit
 * comes from SelectManager.getMaxCount through initViews(). onCreate must run first, because it
 * reads selectParams from the arguments and creates or restores selectAllElement, and both
 * createAdapter and onLoadData use them. Picking a child department opens a separate member picker
 * through a router service, while picking the root tells the host activity instead.
 */
package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.item.ItemState;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.department.DepartmentChildrenAndMembersAdapter;
import com.cybezo.department.DepartmentChildrenAndMembersSelectAdapter;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.folderlist.adapters.element.CommonElement;
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.proya.R;
import com.cybezo.search.contact.ContactType;
import com.cybezo.service.file.IFileSelectRouterService;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/fragment/AllColleagueSelectListFragment")
public class AllColleagueSelectListFragment extends DepartmentMemberListFragment{
    ContactSelectParams selectParams;
    IColleagueSelectManageView selectManageView;
    private boolean showActionBar;
    private CommonElement selectAllElement;

    @Override
    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        // The select adapter works out each contact row's state from the int that indexOf returns,
        // so all of that row's flags are packed into it here.
        final DepartmentChildrenAndMembersSelectAdapter adapter = new DepartmentChildrenAndMembersSelectAdapter(getActivity(), selectParams.allowMultiple) {
            @Override
            protected int indexOf(Contact contact) {
                // ItemState flags are set one by one on an int that starts at 0: checked comes
                // from SelectManager, and enabled comes from SelectManager.isSelectable.
                int result = ItemState.setChecked(0, isContactSelected(contact));
                result = ItemState.setEnabled(result, canSelectContact(contact));
                // The current selection is read on every call, so each row redraw uses the live
                // count. For example, with a limit of 10 and 10 contacts selected, every other
                // contact comes back disabled.
                List list = SelectManager.getSelectedItems(AllColleagueSelectListFragment.this, false);
                // an unselected contact is disabled once the selection limit is reached
                boolean limitReached = list.size() >= initViews() && !list.contains(contact);
                result = ItemState.setDisabled(result, limitReached);
                return result;
            }
        };
        final SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int index) {
                getSearchView().openSearch(ContactType.contact);
            }
        });
        adapter.addDelegate(searchElementDelegate);

        final CommonElementDelegate commonElementDelegate = new CommonElementDelegate(getContext(), R.layout.layout_select_all, ContextCompat.getDrawable(getContext(), R.drawable.item_divider_default_v2));
        commonElementDelegate.setOnItemClickListener(new ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View view, CommonElement item, int index) {
                // Only the row whose title matches the select-all string reacts to clicks, so any
                // other CommonElement click does nothing.
                if (item.title.equals(getString(R.string.select_all_1))) {
                    List<Contact> contacts = new ArrayList<>();
                    // The contacts to toggle are the Contact rows now in the adapter. Department,
                    // search and footer rows are skipped.
                    List list = adapter.getItems();
                    if (list != null && !list.isEmpty()) {
                        for (Object each : list) {
                            if (each instanceof Contact) {
                                contacts.add((Contact) each);
                            }
                        }
                    }
                    // The limit is checked only when turning select-all on, since deselecting can
                    // never go over it. For example, with 3 contacts selected, 3 other contacts
                    // shown and a limit of 5, the union of 6 is more than 5, so a toast appears
                    // and nothing changes.
                    if (!item.isChecked) {
                        if (CollectionUtils.union(SelectManager.getSelectedItems(AllColleagueSelectListFragment.this, false), contacts).size() > initViews()) {
                            getBaseActivity().showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
                            return;
                        }
                    }

                    // The new selection state is the negation of the row's current flag, so this
                    // call must come before the flag is flipped on the next line.
                    SelectManager.setSelectedItems(AllColleagueSelectListFragment.this, contacts, !item.isChecked);
                    item.isChecked = !item.isChecked;
                    // The changed element is handed back to the adapter so the select-all row
                    // shows the new check state.
                    adapter.setMoreElement(item);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter.addDelegate(commonElementDelegate);

        adapter.setCheckedChangeListener(new ItemCheckedChangeListener<Contact>() {
            @Override
            public void onItemChecked(View view, Contact item, int index, boolean checked) {
                List selectedItems = SelectManager.getSelectedItems(AllColleagueSelectListFragment.this, false);
                // Only adding a contact that isn't already selected is blocked at the limit, so a
                // selected contact can always be unchecked.
                if (!selectedItems.contains(item) && selectedItems.size() >= initViews()) {
                    getBaseActivity().showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
                    return;
                }
                onContactChecked(item, checked);
            }
        });

        adapter.setMemberClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int index) {
                CybezoRedirector.openContactDetail(getBaseActivity(), item, 0L);
            }
        });

        adapter.setSelectClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int index) {
                // Whenever the adapter reports this select click, the limit toast is shown and the
                // selection is left alone.
                getBaseActivity().showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
            }
        });

        adapter.setDepartmentCheckedChangeListener(new ItemCheckedChangeListener<Department>() {
            @Override
            public void onItemChecked(View view, Department item, int index, boolean checked) {
                // Checking a department changes no selection here. It only redraws the list.
                adapter.notifyDataSetChanged();
            }
        });

        ItemClickListener<Department> departmentListener = new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int index) {
                // The root department is not opened as a picker. Instead the host activity is told
                // through onDataLoaded.
                if (item.isRoot()) {
                    selectManageView.onDataLoaded();
                    return;
                }
                // The service is looked up by its route path and cast. The department's members
                // are then picked in a separate flow that uses the same selectParams.
                IFileSelectRouterService colleagueSelectRouterService = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
                colleagueSelectRouterService.selectDepartmentMembers(AllColleagueSelectListFragment.this, item, selectParams, false);
            }
        };
        adapter.setDepartmentItemListener(departmentListener); // the path's departments
        adapter.setDepartmentClickListener(departmentListener); // the child departments' rows
        adapter.addDelegate(new FooterElementDelegate(getContext()));
        // The shared selectAllElement is attached so the select-all row shows its saved check
        // state.
        adapter.setMoreElement(selectAllElement);
        return adapter;
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager layout) {
        super.onActionLayoutCreated(layout);
        if (layout != null) {
            // The right-hand action is enabled whenever an action layout exists.
            layout.setRightEnabled(true);
        }
    }

    /**
     * Writes one contact's selection and then works out the select-all flag again from
     * areAllContactsSelected. The redraw is skipped while the element or the adapter is still
     * null.
     */
    public void onContactChecked(Contact contact, boolean isChecked) {
        SelectManager.setSelected(this, contact, isChecked);
        if (selectAllElement != null && adapter != null) {
            selectAllElement.isChecked = areAllContactsSelected();
            adapter.setMoreElement(selectAllElement);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadData(boolean clear, Bundle extraArgs) {
        super.onLoadData(clear, extraArgs);
        // The select-all flag is only worked out again on a load that doesn't clear the list. This
        // relies on onCreate having already set selectAllElement.
        if (!clear) {
            // 多选初始化
            selectAllElement.isChecked = areAllContactsSelected();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public boolean isContactSelected(Contact contact) {
        return SelectManager.isSelected(this, contact);
    }

    public boolean canSelectContact(Contact contact) {
        return SelectManager.isSelectable(this, contact);
    }

    @Override
    protected boolean shouldHideCurrentUser() {
        return selectParams.filterMe;
    }

    @Override
    public boolean isActionBarMode() {
        return showActionBar;
    }

    @Override
    protected boolean shouldHideInactive() {
        return selectParams.filterInactive;
    }

    /**
     * Gives the maximum number of selections from SelectManager, which every limit check in this
     * class uses.
     */
    public int initViews() {
        return SelectManager.getMaxCount(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement IColleagueSelectManageView, or this cast throws.
        selectManageView = (IColleagueSelectManageView) getBaseActivity();
        Bundle bundle = getArguments();
        // With no arguments, selectParams stays null, and later reads of its fields would fail.
        if (bundle != null) {
            selectParams = (ContactSelectParams) bundle.getSerializable("contact_select_params");
            showActionBar = bundle.getBoolean("showActionBar");
        }
        // Restoring the element keeps the select-all check state across recreation. A new element
        // starts out marked checkable.
        if (savedInstanceState != null) {
            selectAllElement = (CommonElement) savedInstanceState.getSerializable("selectAll");
        } else {
            selectAllElement = new CommonElement(getString(R.string.select_all_1), -1, true, false);
            selectAllElement.checkable=true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        outState.putSerializable("selectAll", selectAllElement);
    }
}
