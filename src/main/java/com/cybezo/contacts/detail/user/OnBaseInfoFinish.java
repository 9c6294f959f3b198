/*
 * Routes both view callbacks into the single abstract onFinish.
 */
package com.cybezo.contacts.detail.user;

import com.cybezo.model.user.UserDetail;

/**
 * Hands each result of {@link ContactDetailPresenter} to one callback.
 */
public abstract class OnBaseInfoFinish implements IContactDetailManagerView {
    /**
     * Callers tell the results apart by arguments: one UserDetail for a loaded user, or a boxed
     * Long user id followed by a Boolean for a bookmark change.
     */
    public abstract void onFinish(Object... result);

    @Override
    public void onUserLoaded(UserDetail user) {
        onFinish(user);
    }

    @Override
    public void onBookmarkStateChanged(long userId, boolean marked) {
        onFinish(userId, marked);
    }
}
