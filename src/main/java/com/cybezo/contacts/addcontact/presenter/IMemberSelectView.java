/*
 * Receives member rows and the side bar's index letters for display.
 */
package com.cybezo.contacts.addcontact.presenter;

import java.io.Serializable;
import java.util.List;

public interface IMemberSelectView<T> {
    void showMembers(List<Serializable> items);

    void setSideBarLetters(List<String> letters);
}
