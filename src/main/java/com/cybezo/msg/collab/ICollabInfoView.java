/*
 * Callbacks for first showing and later refreshing a collaboration folder's info bundle.
 */
package com.cybezo.msg.collab;

import com.cybezo.model.DataTypes;

public interface ICollabInfoView {
    void showInfo(DataTypes.CollabFolderItemBundle bundle);

    void updateInfo(DataTypes.CollabFolderItemBundle bundle);

}
