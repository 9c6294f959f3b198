/*
 * Contract the folder-select activity uses to query the page on top of its stack: its location,
 * title, type and permissions, plus a request to select its current folder.
 */
package com.cybezo.file.folderselect.folder;

import com.cybezo.model.SpaceType;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;

public interface FolderSelecterPageInterface {
    void selectCurrentFolder(boolean select);

    SpaceLocation getSpaceLocation();

    String getPageTitle3();

    Permissions[] getFolderPermissions();

    SpacePermission[] getSpacePermissions();

    SpaceType getSpaceType();
}
