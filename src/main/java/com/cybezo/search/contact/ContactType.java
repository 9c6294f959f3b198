package com.cybezo.search.contact;

/**
 * What a contact search looks for.
 */
public enum ContactType {
    contact, department, group
}
