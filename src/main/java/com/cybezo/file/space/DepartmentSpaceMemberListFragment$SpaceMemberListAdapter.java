/*
 * Builds the member list rows for DepartmentSpaceMemberListFragment from a member, search, footer
 * and title delegate. The fragment pushes contacts with setContacts and then calls refreshItems,
 * which rebuilds the whole row list. setContacts alone changes nothing on screen. Listeners set
 * later still take effect, because the member and title delegates read the adapter fields at tap
 * time.
 */
package com.cybezo.file.space;

import android.content.Context;

import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.file.space.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

class DepartmentSpaceMemberListFragment$SpaceMemberListAdapter extends ListDelegationAdapter
{
	private DepartmentMemberItemDelegate memberDelegate;
	private SearchElementDelegate searchDelegate;
	/**
	 * Holds its own copy of the latest contacts; the list is cleared and refilled, so the caller's
	 * list object is not kept.
	 */
	private final List<Contact> contacts = new ArrayList<>();
	private User user;
	private Context context;
	ItemClickListener<Contact> contactClickListener;
	ItemClickListener<TitleElement> titleClickListener;
	private UserInfo userInfo;

	public DepartmentSpaceMemberListFragment$SpaceMemberListAdapter(Context context, User user)
	{
		super();
		this.context = context;
		this.user = user;
		userInfo = SettingProvider.getContact(context);
		initDelegates();
	}

	private void initDelegates()
	{
		// The user given to the constructor is set as the delegate's current user; the fragment
		// passes the department director here.
		memberDelegate = new DepartmentSpaceMemberListFragment$SpaceMemberListAdapter$1(this, context, SettingProvider.getContact(context), false, false);
		memberDelegate.setCurrentUser(user);
		searchDelegate = new SearchElementDelegate(context);
		addDelegate((AdapterDelegate) memberDelegate);
		addDelegate(searchDelegate);
		addDelegate(new FooterElementDelegate(context));
		TitleElementDelegate titleelementdelegate = new TitleElementDelegate(context);
		titleelementdelegate.setOnItemClickListener(new DepartmentSpaceMemberListFragment$SpaceMemberListAdapter$2(this));
		addDelegate(titleelementdelegate);
	}

	public void setContactClickListener(ItemClickListener<Contact> itemclicklistener)
	{
		contactClickListener = itemclicklistener;
	}

	public void setSearchClickListener(ItemClickListener<SearchElement> itemclicklistener)
	{
		searchDelegate.setOnItemClickListener(itemclicklistener);
	}

	public void setTitleClickListener(ItemClickListener<TitleElement> itemclicklistener)
	{
		titleClickListener = itemclicklistener;
	}

	public void setContacts(List<Contact> list)
	{
		// A null or empty list leaves contacts empty rather than failing.
		contacts.clear();
		if (list != null && !list.isEmpty())
			contacts.addAll(list);
	}

	/**
	 * Row order is fixed: the search row first, then the scope title, then the contacts, then a
	 * footer when hasMore. The title appears only when the signed-in contact has department
	 * visibility. For example, 3 contacts with visibility and more pages give 6 rows. flag picks
	 * the title text: direct members when true, all members otherwise.
	 */
	public void refreshItems(boolean flag, boolean hasMore)
	{
		List items = new ArrayList<>();
		SearchElement searchElement = new SearchElement(context.getString(R.string.search_members));
		items.add(searchElement);
		if (userInfo.isDepartmentVisible())
		{
			TitleElement titleElement = new TitleElement(context.getString(((flag) ? R.string.direct_members : R.string.all_members)));
			titleElement.actionText = context.getString(R.string.fliter_member);
			titleElement.arrowDirection = TitleElement.ArrowDirection.down;
			items.add(titleElement);
		}
		items.addAll(contacts);
		if (hasMore)
		{
			FooterElement footerelement = new FooterElement(context.getString(R.string.has_more_search_for_all));
			items.add(footerelement);
		}
		setItems(items);
	}
}
