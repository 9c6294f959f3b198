/*
 * Shows one SpaceLocation as an icon and a name. showLocation picks the icon: a location inside a
 * folder gets a file-type icon, taken from its folder item or, without one, from its space type
 * string. Other locations get a fixed drawable for each kind of space. The name is the folder
 * item's name when there is one, otherwise the space's display name from ItemHolderTools.
 */
package com.cybezo.file.creatfolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.file.R;
import com.cybezo.model.FileType;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;

public class RecentLocationItemHolder extends BaseItemHolder {
    public Context context;
    private SpaceLocation location;
    public ImageView thumbView;
    public TextView nameView;

    public RecentLocationItemHolder(Context context, View view) {
        super(view);
        this.context = context;
        thumbView = (ImageView) view.findViewById(R.id.selected_album_thumb);
        nameView = (TextView) view.findViewById(R.id.selected_name);
    }

    private String getDisplayName(Context context, SpaceLocation location) {
        if (location.folderItem != null) {
            return location.folderItem.name;
        } else {
            // Without a folder item the name falls back to the space; location.spaceType must then
            // be non-null.
            return ItemHolderTools.getSpaceName(context, location.spaceType);
        }
    }

    private FileType getFileType(SpaceLocation location) {
        if (location.folderItem != null) {
            return FileIconUtils.getFileType(location.folderItem);
        } else {
            // The raw type string is compared with enum constant names; for example "collab_space"
            // yields collab_folder, and any unmatched string, personal included, yields
            // persional_folder.
            if (SpaceType.Type.department_space.name().equals(location.spaceType.type)) {
                return FileType.department_folder;
            } else if (SpaceType.Type.collab_space.name().equals(location.spaceType.type)) {
                return FileType.collab_folder;
            } else if (SpaceType.Type.external_space.name().equals(location.spaceType.type)) {
                return FileType.external_collab_folder;
            } else {
                return FileType.persional_folder;
            }
        }
    }

    public void showLocation(SpaceLocation location) {
        this.location = location;
        // The folder case is checked first, so a location inside a folder always gets a
        // folder-type icon even when it also belongs to a space.
        if (this.location.isInFolder()) {
            thumbView.setImageResource(ImageLoaderHelper.getIconResId(getFileType(this.location)));
        } else if (location.isPersionalSpace()) {
            thumbView.setImageResource(R.drawable.vector_item_icon_internal_personal);
        } else if (location.isCollabSpace()) {
            thumbView.setImageResource(R.drawable.vector_item_icon_internal_cooperation);
        } else if (location.isDepartmentSpace()) {
            thumbView.setImageResource(R.drawable.vector_item_icon_internal_department);
        } else if (location.isExternalSpace()) {
            thumbView.setImageResource(R.drawable.vector_item_icon_external_enterprise);
        }
        nameView.setText(getDisplayName(context, location));
    }

}
