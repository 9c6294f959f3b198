/*
 * Handles a choice in the avatar menu. It compares the tapped item's text with the localized photo
 * and take_camera strings, then opens either the user icon selector or the third-party picker for
 * the fragment reached through the outer listener's holder.
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.proya.R;

class MyUserInfoFragment$UserInfoHolder$3$1 implements MenuItemClickListener {
    final MyUserInfoFragment$UserInfoHolder$3 clickListener;

    MyUserInfoFragment$UserInfoHolder$3$1(MyUserInfoFragment$UserInfoHolder$3 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onMenuItemClick(MenuItemBean item, View view, int position) {
        // Matching is by displayed text, so these string resources must equal the ones used to
        // build the menu items; any other item, such as cancel, matches neither branch and does
        // nothing.
        if (item.text.equals(this.clickListener.holder.fragment.getString(R.string.photo))) {
            CybezoRedirector.openUserIconSelect(this.clickListener.holder.fragment);
        } else if (item.text.equals(this.clickListener.holder.fragment.getString(R.string.take_camera))) {
            FileUploadPresenter.openThirdPartyPicker(this.clickListener.holder.fragment);
        }
    }
}
