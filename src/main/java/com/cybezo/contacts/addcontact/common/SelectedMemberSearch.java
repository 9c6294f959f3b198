/*
 * Searches a fixed list of users supplied at creation, with no network request. Each text change
 * makes the search core filter the list by name or by the name's pinyin form. The delegate set
 * depends on cleanMode: removable rows where delete deselects and a tap selects, or checkbox rows
 * whose state is read from SelectManager. Every selection change is recorded in SelectManager
 * under this fragment. Then, after 200 ms, the keyboard is hidden and the page closes, so each
 * pick or removal ends the search.
 */
package com.cybezo.contacts.addcontact.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.base.baseutils.PinYinUtil;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableContactItemDelegate;
import com.cybezo.contacts.delegate.RemoveableDepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableGroupItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.proya.R;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.OnSearchTextChangeListener;
import com.cybezo.service.search.SearchLayoutHolder;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectedMemberSearch extends SearchBaseFragment {

    /**
     * The complete search corpus, taken from the "selected" argument. The filter builds each
     * result from this list.
     */
    ArrayList<User> selectedUsers;

    SearchLayoutHolder searchLayoutHolder;

    /**
     * Chosen at creation. true gives removable rows; false gives checkbox rows.
     */
    private boolean cleanMode;

    private String hintText;

    private boolean allowMultiple;

    /**
     * The cleaneMode parameter is stored under the key "cleanMode". The hint goes to the search
     * box, and allowMultiple is passed on to the checkbox delegates.
     */
    public static SelectedMemberSearch newInstance(ArrayList<User> selectedUsers, String hint, boolean cleaneMode, boolean allowMultiple) {
        SelectedMemberSearch fileSearch = new SelectedMemberSearch();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected", selectedUsers);
        bundle.putBoolean("cleanMode", cleaneMode);
        bundle.putString("hintText", hint);
        bundle.putBoolean("allowMultiple", allowMultiple);
        fileSearch.setArguments(bundle);
        return fileSearch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        selectedUsers = (ArrayList<User>) arguments.getSerializable("selected");
        cleanMode = arguments.getBoolean("cleanMode");
        hintText = arguments.getString("hintText");
        allowMultiple = arguments.getBoolean("allowMultiple");
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The base search view is placed inside the action-bar search layout's tab_container.
        // initSearchLayout needs this inflated view to bind the search box. The keyboard is hidden
        // 200 ms later.
        View baseView = super.createView(inflater, savedInstanceState);
        View view = inflater.inflate(R.layout.actionbar_search_view, null);
        FrameLayout tabContainer = (FrameLayout) view.findViewById(R.id.tab_container);
        tabContainer.addView(baseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.color.page_background_default);
        initSearchLayout(view);
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                SystemHelper.hideSoftInput(searchLayoutHolder.getEditText());
            }
        }, 200);
        return view;
    }

    /**
     * Each text change runs the search core with the full current text. Cancel hides the keyboard
     * and goes back, the same way a selection closes the page.
     */
    protected void initSearchLayout(View view) {
        searchLayoutHolder = new SearchLayoutHolder(getContext(), view);
        searchLayoutHolder.setTextChangeListener(new OnSearchTextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                getSearchCore().search(text);
            }

            @Override
            public void afterTextChanged(String searchKey) {
            }
        });
        searchLayoutHolder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.hideSoftInput(searchLayoutHolder.getEditText());
                getBaseActivity().onBackPressed();
            }
        });
        searchLayoutHolder.setHint(hintText);
    }

    @Override
    protected void setupAdapter(@NonNull BaseSearchableAdapter adapter) {
        // One delete listener serves all three removable delegates and deselects the row's item.
        // Tapping a contact, department or group row selects it.
        if (cleanMode) {
            OnDeleteButtonClickListener onDeleteButtonListener = new OnDeleteButtonClickListener() {
                @Override
                public void onDeleteButtonClicked(User user) {
                    selectUser(user, false);
                }
            };

            RemoveableContactItemDelegate itemDelegate = new RemoveableContactItemDelegate(this);
            itemDelegate.setDeleteListener(onDeleteButtonListener);
            itemDelegate.setClickListener(new ItemClickListener<Contact>() {
                @Override
                public void onItemClick(View view, Contact contact, int position) {
                    selectUser(contact, true);
                }
            });
            adapter.addDelegate(itemDelegate);

            RemoveableDepartmentItemDelegate departmentDelegate = new RemoveableDepartmentItemDelegate(this);
            departmentDelegate.setDeleteListener(onDeleteButtonListener);
            departmentDelegate.setItemClickListener(new ItemClickListener<Department>() {
                @Override
                public void onItemClick(View view, Department user, int position) {
                    selectUser(user, true);
                }
            });
            adapter.addDelegate(departmentDelegate);

            RemoveableGroupItemDelegate groupDelegate = new RemoveableGroupItemDelegate(this);
            groupDelegate.setDeleteListener(onDeleteButtonListener);
            groupDelegate.setItemClickListener(new ItemClickListener<Group>() {
                @Override
                public void onItemClick(View view, Group group, int position) {
                    selectUser(group, true);
                }
            });
            adapter.addDelegate(groupDelegate);
        } else {
            // Checkbox rows report their state from SelectManager for this fragment, so items
            // already picked show as checked. Unchecking passes false to selectUser.
            adapter.addDelegate(new ContactItemDelegate(getContext(), true, allowMultiple) {
                @Override
                public void onItemChecked(View view, Contact contact, int posintion, boolean isChecked) {
                    selectUser(contact, isChecked);
                }

                @Override
                protected boolean isChecked(Contact user) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, user);
                }
            });
            adapter.addDelegate(new GroupItemDelegate(getContext(), true, allowMultiple) {
                @Override
                public void onItemChecked(View view, Group group, int posintion, boolean isChecked) {
                    selectUser(group, isChecked);
                }

                @Override
                protected boolean isGroupSelected(Group group) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, group);
                }
            });
            adapter.addDelegate(new DepartmentItemDelegate(getContext(), true, allowMultiple) {
                @Override
                public void onItemChecked(View view, Department item, int posintion, boolean isChecked) {
                    selectUser(item, isChecked);
                }

                @Override
                protected boolean isChecked(Department user) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, user);
                }
            });
        }
    }

    /**
     * The selection is stored against this fragment in SelectManager. The page then closes after
     * 200 ms whether the item was selected or deselected.
     */
    private void selectUser(User user, boolean checked) {
        SelectManager.setSelected(this, user, checked);
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                SystemHelper.hideSoftInput(searchLayoutHolder.getEditText());
                getBaseActivity().onBackPressed();
            }
        }, 200);
    }

    @Override
    protected boolean canLoadMore() {
        // The whole filtered list is returned as one page, so paging is switched off.
        return false;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        // Search runs locally and synchronously in requestPage, so the paging and loading hooks
        // are left empty.
        BaseSearchCore searchCore = new BaseSearchCore() {

            @Override
            protected void onPageLoaded(String keyword, int page, int rowPerPage) {
            }

            @Override
            protected void setLoading(boolean isMore, boolean isLoading) {

            }

            @Override
            protected ISearchResult requestPage(final String keyword, final int page) {
                // match by name or by its pinyin spelling
                List<User> items = FilterList.filter(selectedUsers, new IObjectFilter<User>() {
                    @Override
                    public boolean filter(User contact) {
                        String contactName = contact.getName();
                        if (contactName == null) {
                            return false;
                        }
                        if (contactName.contains(keyword)) {
                            return true;
                        }
                        // The pinyin form is computed only when the raw name fails to match. This
                        // lets a keyword typed in Latin letters find names written in Chinese
                        // characters.
                        String pyString = new PinYinUtil().toPinYin(contactName);
                        return !TextUtils.isEmpty(pyString) && pyString.contains(keyword);
                    }
                });
                // The result carries the keyword it was produced for along with the matched users.
                return new SimpleSearchResult<>(keyword, items);
            }
        };
        searchCore.setTimeout(100);
        return searchCore;
    }
}
