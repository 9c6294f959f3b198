/*
 * Shows a flat list of active colleagues to pick from, with an optional select-all row.
 * AtColleaguePresenter loads contacts through UserApi.getActiveContacts(false) and passes them to
 * the list. showMembers then drops every TitleElement and, when multiple selection is allowed,
 * puts selectAllElement into second place. allowMultiple is read in onCreate and is shared with
 * the presenter, which registers the select-all delegate only when it is true. Single rows are
 * checked through setUserSelected/isUserSelected, while select-all writes to SelectManager for the
 * whole batch; reloadData works out the select-all flag again after each row change.
 */
package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.CommonElement;
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllColleagueTeamSelectFragment extends MemberSelectListFragmentV2<Contact> {
    IColleagueSearchManageView searchManageView2;
    private boolean onlyColleague;
    boolean allowMultiple;

    CommonElement selectAllElement;

    @Override
    protected void initViews() {
        super.initViews();
        // The side bar is hidden, so the list shows without it.
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void showMembers(List<Serializable> list) {
        if (!onlyColleague) {
            List<Serializable> serializables = new ArrayList<>();
            if (!serializables.isEmpty()) {
                serializables.add(new DividerElement(Integer.valueOf(SystemHelper.dipToPx(getActivity(), 5.0F)), 0, 0));
                list.addAll(1, serializables);
            }
        }
        // Keeps every item that is not a TitleElement, so no section headers reach the list.
        List<Serializable> serializables = FilterList.filter(list, new IObjectFilter() {
            @Override
            public boolean filter(Object item) {
                return isNotTitle((Serializable) item);
            }

            private boolean isNotTitle(Serializable next) {
                return !(next instanceof TitleElement);
            }
        });
        if (allowMultiple) {
            // The select-all row is inserted at index 1, which needs at least one item already in
            // the filtered list.
            serializables.add(1, selectAllElement);
        }
        super.showMembers(serializables);
    }

    @Override
    @NonNull
    public AddMemberPresenter<Contact> createPresenter() {
        return new AtColleaguePresenter(this, this, this);
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    /**
     * Returns true only when every Contact row in the adapter is selected. Other rows are ignored,
     * and a null or empty list gives true. For example, with three contacts of which two are
     * selected, it returns false.
     */
    protected boolean reloadData() {
        List<Serializable> list = adapter.getItems();
        if (list != null && !list.isEmpty()) {
            for (Serializable object : list) {
                if (object instanceof Contact && !isUserSelected((Contact) object)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present. onlyColleague defaults to false and allowMultiple to true.
        onlyColleague = getArguments().getBoolean("onlyColleague", false);
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        // The host activity is cast to IColleagueSearchManageView and used when the search row is
        // tapped.
        searchManageView2 = (IColleagueSearchManageView) getActivity();
        // selectAllElement exists only in multiple mode. Otherwise it stays null, and null is what
        // gets saved.
        if(allowMultiple) {
            if (savedInstanceState != null) {
                selectAllElement = (CommonElement) savedInstanceState.getSerializable("selectAll");
            } else {
                selectAllElement = new CommonElement(getString(R.string.select_all_1), -1, true, false);
                selectAllElement.checkable = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectAll",selectAllElement);
    }

    /**
     * Keeps the fragment so the delegates can reach its selection methods, allowMultiple,
     * selectAllElement and searchManageView2.
     */
    static class AtColleaguePresenter extends AddMemberPresenter<Contact> {
        final AllColleagueTeamSelectFragment fragment;
        public AtColleaguePresenter(AllColleagueTeamSelectFragment fragment, @NonNull BasePageInterface basePageInterface, IMemberSelectView memberSelectView) {
            super(basePageInterface, memberSelectView);
            this.fragment = fragment;
        }

        @Override
        protected String getItemTitle(Contact contact) {
            return CybezoTextUtils.getDisplayName(contact);
        }

        @Override
        protected String getSearchHint() {
            return getString2(R.string.search_colleagues);
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<Contact>> backCall) {
            // The request is queued and handled asynchronously. On success the contacts and the
            // has_more flag go to the callback. On failure the exception is passed on.
            NetEngine.request(UserApi.getActiveContacts(false)).enqueue(new NetCallBack<DataTypes.ContactsItemBundle>() {
                @Override
                public void onSuccess(DataTypes.ContactsItemBundle bundle) {
                    backCall.onResult(bundle.contacts, bundle.has_more);
                }

                @Override
                public void onFailure(Exception exception) {
                    backCall.onError(exception);
                }
            });
        }

        @Override
        public void bindAdapter(final ListDelegationAdapter adapter) {
            // The select-all delegate is registered only in multiple mode, in step with the
            // element that onCreate creates.
            if(fragment.allowMultiple) {
                final CommonElementDelegate commonElementDelegate = new CommonElementDelegate(getContext2(), R.layout.layout_select_all, ContextCompat.getDrawable(getContext2(), R.drawable.item_divider_default_v2));
                commonElementDelegate.setOnItemClickListener(new ItemClickListener<CommonElement>() {
                    @Override
                    public void onItemClick(View view, CommonElement item, int index) {
                        if (item.title.equals(getString2(R.string.select_all_1))) {
                            List<Contact> contacts = new ArrayList<>();
                            List list = adapter.getItems();
                            if (list != null && !list.isEmpty()) {
                                for (Object each : list) {
                                    if (each instanceof Contact) {
                                        contacts.add((Contact) each);
                                    }
                                }
                            }
                            // Selects or deselects every Contact row now in the adapter at once,
                            // using the negation of the current flag, and then flips that flag.
                            SelectManager.setSelectedItems(fragment, contacts, !item.isChecked);
                            item.isChecked = !item.isChecked;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                adapter.addDelegate(commonElementDelegate);
            }
            ContactItemDelegate contactItemDelegate = new ContactItemDelegate(fragment.getActivity(), true, true) {
                @Override
                public void onItemChecked(View view, Contact item, int index, boolean checked) {
                    fragment.setUserSelected(item, checked);
                    if(fragment.allowMultiple) {
                        fragment.selectAllElement.isChecked = fragment.reloadData();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected boolean isChecked(Contact item) {
                    return fragment.isUserSelected(item);
                }

                @Override
                protected boolean isEnabled(Contact item) {
                    // Whether a row can be picked is left to the fragment's canSelectUser.
                    return fragment.canSelectUser(item);
                }
            };
            contactItemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
                @Override
                public void onItemClick(View view, Contact item, int index) {
                    CybezoRedirector.openContactDetail(fragment.getBaseActivity(), item,0l);
                }
            });

            adapter.addDelegate(contactItemDelegate);

            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext2());
            // The search delegate only opens search when the host activity supplied a search
            // manage view.
            adapter.addDelegate(searchElementDelegate);
            searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement item, int index) {
                    if (fragment.searchManageView2 != null) {
                        fragment.searchManageView2.openSearch(ContactType.contact);
                    }
                }
            });
        }
    }
}
