/*
 * Callbacks from the presenter to the page: the loaded version list (null on failure) and a
 * clicked version's key and file id.
 */
package com.cybezo.file.folderlist.originversion;

import com.cybezo.model.DataTypes;

import java.util.List;

public interface IHistoryVersionEvent {
    void onVersionsLoaded(List<DataTypes.FileVersion> versionList);
    void onVersionClicked(String file_version_key, long id);
}
