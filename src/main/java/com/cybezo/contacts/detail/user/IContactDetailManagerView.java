/*
 * Callbacks through which contact detail results reach the view: the loaded user detail, and a
 * change of the bookmark state for a user id.
 */
package com.cybezo.contacts.detail.user;

import com.cybezo.model.user.UserDetail;

public interface IContactDetailManagerView {
    void onUserLoaded(UserDetail user);

    void onBookmarkStateChanged(long userId, boolean marked);
}
