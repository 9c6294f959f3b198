/*
 * Serializable options that EditMemberPresenter.navigateToColleagueSelect sends as
 * contact_select_params to the AllColleagueSelectActivityV2 route.
 */
package com.cybezo.base.widget.addmember;

import java.io.Serializable;

public class ContactSelectParams implements Serializable{

    public boolean allowMultiple = true;
    public boolean filterMe = true;
    public boolean filterInactive = false;
    public int upperLimit = Integer.MAX_VALUE;
    /**
     * departmentVisible and fromCollab have no builder setter and can only be set on the fields
     * directly.
     */
    public boolean departmentVisible = false;
    public boolean onlyColleague;
    public boolean fromCollab = false;

    public static ContactSelectParams$Builder builder() {
        return new ContactSelectParams$Builder();
    }

    private static final long serialVersionUID = 254289368808029488L;

}
