package com.cybezo.search.common;

import com.cybezo.search.contact.ContactType;

/**
 * A colleague picker that opens the contact search for one kind of contact.
 */
public interface IColleagueSearchManageView {
    void openSearch(ContactType type);
}
