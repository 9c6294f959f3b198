/*
 * Reads and writes Contact rows through the CoreData DAO, behind a lazily created singleton whose
 * constructor ignores the Context it is given. The list getters return a fresh ArrayList that is
 * empty when the DAO returns null. The frequently-used flag is read by getMarkedUser and cleared
 * on every flagged row by removeMarkedTag.
 */
package com.cybezo.model.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactService {

    private static ContactService instance;

    protected ContactService(Context context) {
    }

    public static synchronized ContactService getInstance(Context context) {
        if (instance == null) {
            instance = new ContactService(context);
        }
        return instance;
    }

    public boolean deleteById(Long id) {
        return CoreData.getInstance().getDao(Contact.class).deleteByKey(id);
    }

    public boolean deleteByIds(Long[] ids) {
        return CoreData.getInstance().getDao(Contact.class).deleteByKeys(ids);
    }

    /**
     * Returns true whenever deleteById throws nothing; the boolean that deleteById returns is not
     * consulted.
     */
    public boolean deleteContacts(long id) {
        try {
            deleteById(id);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Any exception from the lookup is printed and turned into a null return.
     */
    public Contact getContact(long id) {
        try {
            return queryById(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public ArrayList<Contact> getContacts() {
        return queryAll();
    }

    public ArrayList<Contact> getMarkedUser() {
        // The raw List from the DAO is copied into a typed ArrayList, so callers get an ArrayList
        // even when the query returns null.
        List list = CoreData.getInstance().getDao(Contact.class).query().where("is_frequently_used_user").eq(true).find();
        ArrayList<Contact> results = new ArrayList<Contact>();
        if (list != null) {
            results.addAll(list);
            return results;
        }
        return results;
    }

    public ArrayList<Contact> queryAll() {
        ArrayList<Contact> results = new ArrayList<Contact>();
        List list = CoreData.getInstance().getDao(Contact.class).queryAll();
        if (list != null) {
            results.addAll(list);
        }
        return results;
    }

    public Contact queryById(long id) {
        return CoreData.getInstance().getDao(Contact.class).queryByKey(id);
    }

    public boolean removeMarkedTag() {
        // Sets is_frequently_used_user to false on every row where it is currently true, and
        // returns the DAO's execute result.
        return CoreData.getInstance().getDao(Contact.class).update().set("is_frequently_used_user", false).where("is_frequently_used_user").eq(true).execute();
    }

    public boolean replace(Contact contact) {
        return CoreData.getInstance().getDao(Contact.class).replace(contact);
    }

    public boolean replace(ArrayList<Contact> contacts) {
        return CoreData.getInstance().getDao(Contact.class).replace(contacts);
    }

}
