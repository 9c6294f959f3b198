/*
 * Orders contacts by their full-name pinyin when sorting by name in ascending order. Every other
 * case, and any pinyin tie, falls back to the base Sort comparison on the contact name.
 */
package com.cybezo.model.sort;

import android.text.TextUtils;

import com.cybezo.model.user.Contact;

public class ContactSort extends Sort<Contact> {
    public ContactSort(Sort.Type type, Sort.Order order) {
        super(type, order);
    }

    @Override
    public int compare(Contact lhs, Contact rhs) {
        int compare = 0;
        // A contact with empty pinyin sorts before one that has pinyin. Two contacts with pinyin
        // are compared by the alphanumeric rules.
        if (Sort.Type.name.equals(type) && Sort.Order.asc.equals(order)) {
            if (lhs != null && rhs != null) {
                if (TextUtils.isEmpty(lhs.getFull_name_pinyin()) && !TextUtils.isEmpty(rhs.getFull_name_pinyin())) {
                    compare = -1;
                } else if (!TextUtils.isEmpty(lhs.getFull_name_pinyin()) && TextUtils.isEmpty(rhs.getFull_name_pinyin())) {
                    compare = 1;
                } else if (!TextUtils.isEmpty(lhs.getFull_name_pinyin()) && !TextUtils.isEmpty(rhs.getFull_name_pinyin())) {
                    compare = compareString(lhs.getFull_name_pinyin(), rhs.getFull_name_pinyin());
                }
            }
        }
        return compare == 0 ? super.compare(lhs, rhs) : compare;
    }

    @Override
    protected String getName(Contact contact) {
        // The base compareName screens out null contacts before it calls this method.
        return contact.getName();
    }
}
