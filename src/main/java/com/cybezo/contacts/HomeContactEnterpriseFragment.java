/*
 * Contacts screen variant that lists the users the current user has marked. The cache path reads
 * marked users from ContactService. The network path fetches the marked list, clears the stored
 * marked tags, stores the returned users and returns them without the current user. It labels the
 * section as favorites and adds a footer tip.
 */
package com.cybezo.contacts;

import com.cybezo.api.Bookmark_UserApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;

import java.util.ArrayList;

public class HomeContactEnterpriseFragment extends HomeContactBaseFragment {

    @Override
    protected ArrayList<Contact> loadCachedContacts() {
        ArrayList<Contact> marked = ContactService.getInstance(baseActivity).getMarkedUser();
        return removeSelf(marked);
    }

    @Override
    protected ArrayList<Contact> loadContactsFromNetwork() {
        DataTypes.UserMarkedListResponse response = null;
        try {
            response = NetEngine.request(Bookmark_UserApi.getUserMarkedList()).execute();
        } catch (Exception e) {
            handleException(e);
        }
        // A failed or unsuccessful response returns null before the store is touched, so the
        // cached marked users remain.
        if (response == null || !response.success) {
            return null;
        }
        ContactService dao = ContactService.getInstance(baseActivity);
        // Marked tags are cleared before replace stores the new users, so the stored data ends up
        // matching the server's list.
        dao.removeMarkedTag();
        dao.replace(response.users);
        return removeSelf(response.users);
    }

    @Override
    protected String getFooterText() {
        return baseActivity.getString(R.string.home_contact_marked_tip);
    }

    @Override
    protected String getSectionTitle() {
        return baseActivity.getString(R.string.my_favorite);
    }

}
