/*
 * Holds one create request and its outcome, serialized into intent extras to carry name, location,
 * type and created item between screens.
 */
package com.cybezo.file.creatfolder.presenter;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.space.SpaceLocation;

import java.io.Serializable;

class CreateParams implements Serializable {
    public String name;
    public SpaceLocation location;
    public BaseItem item;
    public boolean locationMissing;
    public CreateType type;

    CreateParams() {
    }

    /**
     * Returns 0 when no location is set.
     */
    public long getFolderId() {
        if (location != null) {
            return location.getFolderId();
        }
        return 0;
    }
}
