/*
 * Member row delegate that forwards row taps to the adapter's contactClickListener. It reads the
 * listener at each tap, so a listener set after construction still applies. With no listener set,
 * a tap is ignored.
 */
package com.cybezo.file.space;

import android.content.Context;
import android.view.View;

import com.cybezo.file.space.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;

class DepartmentSpaceMemberListFragment$SpaceMemberListAdapter$1 extends DepartmentMemberItemDelegate
{
    final DepartmentSpaceMemberListFragment$SpaceMemberListAdapter adapter;
    
    DepartmentSpaceMemberListFragment$SpaceMemberListAdapter$1(DepartmentSpaceMemberListFragment$SpaceMemberListAdapter memberListAdapter, Context context, UserInfo contact, boolean flag, boolean flag1)
    {
      super(context, contact, flag, flag1);
      adapter = memberListAdapter;
    }

    @Override
    public void onItemClick(View view, Contact contact, int i)
    {
      if (adapter.contactClickListener != null)
        adapter.contactClickListener.onItemClick(view, contact, i);
    }
}
