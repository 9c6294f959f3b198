/*
 * Reads and upserts UserDetail rows by key through one eagerly created instance; getUserDetailById
 * merges the user's contact data onto the cached row.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.user.UserDetail;

public class UserDetailService {
    private static final UserDetailService instance = new UserDetailService();

    private UserDetailService() {
    }

    public static synchronized UserDetailService getInstance() {
        return instance;
    }

    public void replace(UserDetail userDetail) {
        CoreData.getInstance().getDao(UserDetail.class).replace(userDetail);
    }

    public UserDetail queryById(long id) {
        return (UserDetail) CoreData.getInstance().getDao(UserDetail.class).queryByKey(id);
    }


    /**
     * A failed lookup is printed and treated like a missing row, so null is returned without
     * consulting ContactService. Otherwise the record is updated from the contact with the same id
     * before it is returned.
     */
    public UserDetail getUserDetailById(long userId) {
        UserDetail userDetail = null;
        try {
            userDetail = queryById(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userDetail == null) {
            return null;
        }
        userDetail.updateByContact(ContactService.getInstance(null).getContact(userId));
        return userDetail;
    }

}
