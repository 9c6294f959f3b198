/*
 * Click handler that builds a bottom sliding menu with cancel, photo and take_camera items, shows
 * it over the fragment's activity, and attaches MyUserInfoFragment$UserInfoHolder$3$1 to act on
 * the chosen item.
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class MyUserInfoFragment$UserInfoHolder$3 implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragment$UserInfoHolder$3(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Hands the click to the GrowingIO agent before the handler's own work.
        VdsAgent.onClick(this, view);
        // The photo and take_camera labels set here are the exact strings the item listener
        // compares against, so changing one side alone breaks the menu.
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(this.holder.fragment.getContext()).showMenuItemsDialog(null, null, new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(17).setText(this.holder.fragment.getString(R.string.cancel)), new MenuItemBean(MenuItemBean.MenuType.normal).setText(this.holder.fragment.getString(R.string.photo)).setGravity(17), new MenuItemBean(MenuItemBean.MenuType.normal).setGravity(17).setText(this.holder.fragment.getString(R.string.take_camera)));
        // The listener keeps this object so it can reach the holder's fragment when an item is
        // chosen.
        dialog.setOnMenuItemClickListener(new MyUserInfoFragment$UserInfoHolder$3$1(this));
        // The cast throws ClassCastException unless the host activity is a BaseActivity;
        // "detail_avatar" is the tag the dialog is shown under.
        dialog.show((BaseActivity) this.holder.fragment.getActivity(), "detail_avatar");
    }
}
