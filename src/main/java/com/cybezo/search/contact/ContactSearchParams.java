/*
 * Holds the search options carried through fragment arguments as a Serializable value. They cover
 * which result types to include, an optional file or review id that scopes the query, a custom
 * hint text and a selectable flag. A new instance includes only contacts. Both buildByType
 * factories replace that list entirely, and the setters return this so calls can be chained.
 */
package com.cybezo.search.contact;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactSearchParams implements Serializable {

    private String searchHintText;

    /**
     * Seeded with contact in the constructor, so a plain instance searches people only.
     */
    private ArrayList<ContactType> contactTypes = new ArrayList<>();
    /**
     * Zero means unset, because the search fragment only acts on values above zero.
     */
    private long fileId;
    private long reviewId;

    private boolean selectable;
    public ContactSearchParams() {
        contactTypes.add(ContactType.contact);
    }

    /**
     * Each comma-separated part must equal a ContactType constant name exactly, with no trimming,
     * or valueOf throws IllegalArgumentException. For example, "contact,group" gives [contact,
     * group]. Duplicates are kept, which does not change the contains checks.
     */
    public static ContactSearchParams buildByType(String types) {
        ContactSearchParams searchParams = new ContactSearchParams();
        String[] split = types.split(",");
        ArrayList<ContactType> contactTypes = new ArrayList<>();
        for (String string : split) {
            contactTypes.add(ContactType.valueOf(string));
        }
        // This replaces the default list, so contact is included only if it was named.
        searchParams.contactTypes = contactTypes;
        return searchParams;
    }

    /**
     * With no arguments the list is empty, all three contain checks return false, and requestPage
     * builds an empty result.
     */
    public static ContactSearchParams buildByType(ContactType... types) {
        ContactSearchParams searchParams = new ContactSearchParams();
        ArrayList<ContactType> contactTypes = new ArrayList<>();
        for (ContactType type : types) {
            contactTypes.add(type);
        }
        searchParams.contactTypes = contactTypes;
        return searchParams;
    }

    public boolean contaGroup() {
        return contactTypes.contains(ContactType.group);
    }

    public boolean containContact() {
        return contactTypes.contains(ContactType.contact);
    }

    public boolean containDepartment() {
        return contactTypes.contains(ContactType.department);
    }

    public long getFileId() {
        return fileId;
    }

    public long getReviewId() {
        return reviewId;
    }

    public String getSearchHintText() {
        return searchHintText;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public ContactSearchParams setFileId(long fileId) {
        this.fileId = fileId;
        return this;
    }

    public ContactSearchParams setReviewId(long reviewId) {
        this.reviewId = reviewId;
        return this;
    }

    public ContactSearchParams setSearchHintText(String searchHintText) {
        this.searchHintText = searchHintText;
        return this;
    }

    public ContactSearchParams setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }
}
