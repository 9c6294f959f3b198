package com.cybezo.model;

import java.util.List;

/**
 * The answer to inviting people outside the enterprise by phone or email: the contacts that are not valid,
 * those already collaborating and those who are members of the folder owner's enterprise.
 */
public class ExternalCollaberInviteResponse extends DataTypes.SimpleResponse {
    public List<String> identifiers_invalid;
    public List<String> identifiers_existed;
    public List<String> identifiers_inside;

    public boolean hasExist() {
        return identifiers_existed != null && !identifiers_existed.isEmpty();
    }

    public boolean isInsideCollaber(String contact) {
        return identifiers_inside != null && identifiers_inside.contains(contact);
    }
}
