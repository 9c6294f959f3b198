/*
 * Presenter for a contact's detail page that starts the bookmark requests, the user-detail request
 * and an avatar load, each with a callback object holding this presenter. The callbacks read
 * contactView and call showError, so results and errors come back through this instance rather
 * than as return values.
 */
package com.cybezo.contacts.detail.user;

import android.support.annotation.NonNull;

import com.cybezo.api.Bookmark_UserApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetEngine;

public class ContactDetailPresenter extends BaseEventPresenter {
    /**
     * Package-visible so the callback classes in this package can deliver results to the view.
     */
    IContactDetailManagerView contactView;

    public ContactDetailPresenter(@NonNull BasePageInterface pageInterface, IContactDetailManagerView contactView) {
        super(pageInterface);
        this.contactView = contactView;
    }

    public void addBookmark(long userId) {
        NetEngine.request(Bookmark_UserApi.addUserBookmark(userId)).enqueue(new ContactDetailPresenter$1(this, userId));
    }

    public void loadUser(long userId, long deptId) {
        NetEngine.request(UserApi.getUserDetail(userId, deptId)).enqueue(new ContactDetailPresenter$4(this));
    }

    public void loadAvatar(Contact contact) {
        // The avatar is requested with the same width and height, 80 passed through
        // SystemHelper.dipToPx for the page's context, and its callback also receives the contact.
        ImageLoaderHelper.getInstance(getContext2())
                .loadAvatar(contact.getProfile_pic_key(), contact.getId(), SystemHelper.dipToPx(getContext2(), 80.0F),
                SystemHelper.dipToPx(getContext2(), 80.0F), new ContactDetailPresenter$5(this, contact));
    }

    public void removeBookmark(long userId) {
        NetEngine.request(Bookmark_UserApi.deleteUserBookmark(userId)).enqueue(new ContactDetailPresenter$2(this, userId));
    }
}
