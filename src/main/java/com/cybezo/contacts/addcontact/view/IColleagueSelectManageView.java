/*
 * Callbacks the view receives when data loads, fails or refreshes.
 */
package com.cybezo.contacts.addcontact.view;

public interface IColleagueSelectManageView {
    void onDataLoaded();

    void onDataError();

    void onRefresh();
}
