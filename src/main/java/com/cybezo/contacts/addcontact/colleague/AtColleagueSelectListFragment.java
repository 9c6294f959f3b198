/*
 * Shows a pickable list of colleagues with an extra "@"-prefixed select-all row, filled from one
 * of two contact sources chosen by the fragment arguments. buildArgs writes those arguments,
 * onCreate reads them into fields, and the nested presenter reads the fields later to pick the
 * request and to bind row delegates. Loaded contacts come back through showMembers, which inserts
 * the select-all row and a divider before handing the list to the base fragment. Selection state
 * lives in SelectManager, and choosing the select-all row replaces any earlier selection with a
 * single everyone contact.
 */
package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.CommonElement;
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.request.NetRequest;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AtColleagueSelectListFragment extends MemberSelectListFragmentV2<Contact> {

    /**
     * A positive value selects the reviewer-contact request and the review icon. It is 0 when the
     * arguments come from the item-based buildArgs, because getLong returns 0 for a missing key.
     */
    long reviewId;
    /**
     * Only used when reviewId is not positive; an empty or null value means no request is made.
     */
    String itemTypedId;
    private int titleRes, atAllRes;
    /**
     * Serves both as the label of the select-all row and as the key that bindAdapter compares
     * against to recognise clicks on that row.
     */
    String atText;
    boolean allowMultiple;
    int searchStringRes;
    IColleagueSearchManageView colleagueSearchView;

    /**
     * Review-based arguments; no item id is stored, so onCreate reads a null itemTypedId and
     * loadMembers takes the review branch whenever reviewId is positive.
     */
    public static Bundle buildArgs(@StringRes int titleRes, @StringRes int atAllRes, @StringRes int searchString, long reviewId, boolean allowMultiple) {
        Bundle bundle = new Bundle();
        bundle.putLong("review_id", reviewId);
        bundle.putInt("titleRes", titleRes);
        bundle.putInt("atAllRes", atAllRes);
        bundle.putInt("searchString", searchString);
        bundle.putBoolean("allowMultiple", allowMultiple);
        return bundle;
    }

    /**
     * Item-based arguments; the search hint is fixed here, and the missing review id makes
     * onCreate read 0.
     */
    public static Bundle buildArgs(@StringRes int titleRes, @StringRes int atAllRes, String item_typed_id, boolean allowMultiple) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", item_typed_id);
        bundle.putInt("titleRes", titleRes);
        bundle.putInt("atAllRes", atAllRes);
        bundle.putInt("searchString", R.string.search_collab_memeber);
        bundle.putBoolean("allowMultiple", allowMultiple);
        return bundle;
    }

    /**
     * Selection is cleared first, so choosing everyone leaves exactly one selected entry, built
     * from the same atAllRes string as the row label.
     */
    final void selectAll() {
        SelectManager.clearSelection(this);
        setUserSelected(Contact.atEveryOne(getString(atAllRes)),true);
        getSelectManageView().onRefresh();
    }

    @Override
    public void showMembers(List<Serializable> contacts) {
        // The "@all" entry and a divider go right after the first item
        List commonElements = new ArrayList<>();
        // Example: a reviewId of 7 gives the review icon, while 0 (item-based arguments) gives the
        // collaborator icon.
        commonElements.add(new CommonElement(atText, reviewId > 0 ? R.drawable.vector_circle_all_review : R.drawable.vector_circle_all_collab, true, false));
        commonElements.get(commonElements.size() - 1);

        if (!commonElements.isEmpty()) {
            commonElements.add(new DividerElement(SystemHelper.dipToPx(getActivity(), 5.0F), 0, 0));
            // Inserting at index 1 needs at least one item in contacts, because addAll throws
            // IndexOutOfBoundsException when the index exceeds the size. For example, [X, A, B]
            // becomes [X, @all row, divider, A, B].
            contacts.addAll(1, commonElements);
        }
        super.showMembers(contacts);
    }

    @NonNull
    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        // The fragment is passed three times because it serves as the field source, the base page
        // and the member view.
        return new AtColleaguePresenter(this, this, this);
    }

    static class AtColleaguePresenter extends AddMemberPresenter<Contact> {
        final AtColleagueSelectListFragment fragment;

        public AtColleaguePresenter(AtColleagueSelectListFragment fragment, @NonNull BasePageInterface base, IMemberSelectView<Contact> memberSelectView) {
            super(base, memberSelectView);
            this.fragment = fragment;
        }

        @Override
        protected String getItemTitle(Contact item) {
            return CybezoTextUtils.getDisplayName(item);
        }


        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<Contact>> callback) {

            NetRequest request = null;
            NetParams<DataTypes.ContactsItemBundle> contacts = null;
            if (fragment.reviewId > 0) {
                contacts = UserApi.getReviewerContacts(fragment.reviewId);
                request = NetEngine.request(contacts);
            } else if (!TextUtils.isEmpty(fragment.itemTypedId)) {
                contacts = UserApi.getItemContacts(fragment.itemTypedId);
                request = NetEngine.request(contacts);
            }
            // When neither source applies, no request is sent and the callback is never invoked,
            // so the list keeps whatever it showed before.
            if (request != null) {
                request.enqueue(new NetCallBack<DataTypes.ContactsItemBundle>() {

                    @Override
                    public void onSuccess(DataTypes.ContactsItemBundle result) {
                        // has_more is forwarded unchanged, so paging decisions stay with the base
                        // presenter.
                        callback.onResult(result.contacts, result.has_more);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        callback.onError(exception);
                    }
                });
            }

        }


        @Override
        public void bindAdapter(ListDelegationAdapter adapter) {
            CommonElementDelegate commonElementDelegate = new CommonElementDelegate(fragment.getActivity());
            commonElementDelegate.setOnItemClickListener(new ItemClickListener<CommonElement>() {
                @Override
                public void onItemClick(View view, CommonElement item, int position) {
                    // Rows are matched by title text, so any common element whose title equals
                    // atText triggers select-all.
                    if (fragment.atText.equals(item.title)) {
                        fragment.selectAll();
                    }
                }
            });
            adapter.addDelegate(commonElementDelegate);

            ContactItemDelegate contactItemDelegate = new ContactItemDelegate(fragment.getActivity(), true, fragment.allowMultiple) {

                @Override
                public void onItemChecked(View view, Contact item, int position, boolean isChecked) {
                    // Checking a row only updates SelectManager; isChecked reads the same state
                    // back when rows are redrawn.
                    fragment.setUserSelected(item, isChecked);
                }

                @Override
                protected boolean isChecked(Contact item) {
                    return fragment.isUserSelected(item);
                }

                @Override
                protected boolean isEnabled(Contact item) {
                    return fragment.canSelectUser(item);
                }
            };
            // A click on the row body opens the contact's detail page, which is separate from the
            // checked-state callback.
            contactItemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
                @Override
                public void onItemClick(View view, Contact item, int position) {
                    CybezoRedirector.openContactDetail(fragment.getBaseActivity(), item, 0L);
                }
            });
            adapter.addDelegate(contactItemDelegate);

            SearchElementDelegate searchDelegate = new SearchElementDelegate(getContext2());
            adapter.addDelegate(searchDelegate);
            searchDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement item, int position) {
                    // Does nothing when no search view is held.
                    if (fragment.colleagueSearchView != null) {
                        fragment.colleagueSearchView.openSearch(ContactType.contact);
                    }
                }
            });
        }

        @Override
        protected String getSearchHint() {
            return getString2(fragment.searchStringRes);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates the presenter before the fields below are set. This works because
        // the presenter reads them from the fragment only later, when it loads data or binds
        // delegates.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        reviewId = arguments.getLong("review_id");
        itemTypedId = arguments.getString("item_typed_id");
        titleRes = arguments.getInt("titleRes");
        atAllRes = arguments.getInt("atAllRes");
        // Both buildArgs variants store this key, so the fallback applies only to bundles built
        // some other way.
        searchStringRes = arguments.getInt("searchString", R.string.search_colleagues);
        // atAllRes has to be a valid string resource here, because getString resolves it
        // immediately.
        atText = String.format("@%s", getString(atAllRes));
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        // The cast throws ClassCastException if the host activity does not implement
        // IColleagueSearchManageView.
        colleagueSearchView = (IColleagueSearchManageView) getBaseActivity();
    }

}
