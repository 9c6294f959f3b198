/*
 * Callbacks the contact detail fragment exposes: load-state changes, the contact after binding,
 * and a hook that formats the shown name.
 */
package com.cybezo.file.collab;

import android.support.annotation.Nullable;

import com.cybezo.model.user.Contact;

public interface CollabContactDetailFragment$DataLoadedListener {
    void onLoadStateChanged(boolean isLoaded);

    void onContactUpdated(@Nullable Contact contact);

    CharSequence formatContactName(Contact contact, String name);
}
