/*
 * Contacts screen variant that lists the user's active contacts. The cache path reads the contacts
 * stored in ContactService. The network path fetches active contacts, replaces the stored copy and
 * returns them without the current user. contactCount follows the total from each source and drops
 * by one on each removal.
 */
package com.cybezo.contacts;

import com.cybezo.api.UserApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;

public class HomeContactCommonFragment extends HomeContactBaseFragment {
    private int contactCount = 0;
    @Override
    protected ArrayList<Contact> loadCachedContacts() {
        ArrayList<Contact> contacts = ContactService.getInstance(getActivity()).getContacts();
        // An empty stored list is returned as null, so the cache loader shows nothing and the
        // screen is left to the network loader.
        if (contacts != null && contacts.size() >0){
            contactCount = contacts.size();
            return removeSelf(contacts);
        }else {
            contactCount = 0;
            return null;
        }
    }

    @Override
    protected void removeContact(Contact contactElement) {
        contactCount--;
        super.removeContact(contactElement);
    }

    @Override
    protected ArrayList<Contact> loadContactsFromNetwork() {
        DataTypes.ContactsItemBundle itemBundle = null;
        try{
            itemBundle = NetEngine.request(UserApi.getActiveContacts(false)).execute();
        }catch (Exception e){
            handleException(e);
        }
        if (itemBundle != null){
            contactCount = itemBundle.contacts_count;
            if (itemBundle.contacts != null){
                // The full list, including the current user, is stored, so each cache read must
                // call removeSelf again.
                ContactService.getInstance(baseActivity).replace(itemBundle.contacts);
            }
            // A bundle with a null contact list gives null here, and the network loader then only
            // ends the loading state.
            return removeSelf(itemBundle.contacts);
        }
        return null;
    }

    @Override
    protected String getFooterText() {
        // A null footer and a null section title mean showContacts adds neither for this variant.
        return null;
    }

    @Override
    protected String getSectionTitle() {
        return null;
    }
}
