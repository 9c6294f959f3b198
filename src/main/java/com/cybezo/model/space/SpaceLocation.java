/*
 * Records where something sits: a space type, which may wrap a department, and optionally a folder
 * item inside that space. Each constructor fills a different part. A bare type sets only the type.
 * A department is wrapped in a new SpaceType. A folder item sets the item and takes the item's own
 * full_space as the type. The getters return 0, an empty string or null for missing parts, and
 * equals compares through them, so an absent folder or department counts as id 0.
 */
package com.cybezo.model.space;

import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;

import java.io.Serializable;

/**
 * 所处的空间位置
 */
public class SpaceLocation implements Serializable {
    public long timesamp;

    public SpaceType spaceType;

    public FolderItem folderItem;

    public SpaceLocation(SpaceType type) {
        this.spaceType = type;
    }

    public SpaceLocation(Department department) {
        this.spaceType = new SpaceType(department);
    }

    /**
     * item must be non-null, because its full_space is read right away.
     */
    public SpaceLocation(FolderItem item) {
        this.folderItem = item;
        this.spaceType = folderItem.full_space;
    }

    /**
     * Locations match when folder id and department id match (0 when absent) and either both types
     * carry the same type string or both type references are the same object, including both null.
     */
    public boolean equals(Object o) {
        if (o instanceof SpaceLocation) {
            SpaceLocation l = (SpaceLocation) o;
            if (l.getFolderId() == this.getFolderId()
                    && l.getDepartmentId() == this.getDepartmentId())
                if ((spaceType != null && l.spaceType != null && spaceType.type.equals(l.spaceType.type)) || spaceType == l.spaceType) {
                    return true;
                }
        }
        return false;
    }

    public Department getDepartment() {
        if (spaceType != null)
            return spaceType.department;
        return null;
    }

    public long getDepartmentId() {
        if (spaceType != null && spaceType.department != null)
            return spaceType.department.getId();
        return 0;
    }

    public String getFileName() {
        if (folderItem != null)
            return folderItem.name;
        return "";
    }

    public long getFolderId() {
        if (folderItem != null)
            return folderItem.id;
        return 0;
    }

    /**
     * A non-null spaceType must also have a non-null type string; it is compared with the enum
     * constant's name.
     */
    public boolean isCollabSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.collab_space.name());
    }

    /**
     * True only at a department's root: once a folder item is set, the location counts as in a
     * folder, not as department space.
     */
    public boolean isDepartmentSpace() {
        return spaceType != null && spaceType.department != null && folderItem == null;
    }

    public boolean isExternalSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.external_space.name());
    }

    public boolean isInFolder() {
        return folderItem != null;
    }

    public boolean isPersionalSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.personal_space.name());
    }
}
