/*
 * Callback reporting which user's delete button was clicked.
 */
package com.cybezo.contacts.addcontact.listener;

import com.cybezo.model.user.User;

public interface OnDeleteButtonClickListener {
    void onDeleteButtonClicked(User user);
}
