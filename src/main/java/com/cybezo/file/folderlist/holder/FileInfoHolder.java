/*
 * Holds the views of one file or folder row and fills them from a BaseItem. The name, info line,
 * thumbnail and tags come from ItemHolderTools, and the offline badge comes from an
 * OfflineRunnable handed to it. The holder also drives the select-mode checkbox and enables the
 * "more" button by the item's permission. The bind methods chain from fewest to most options, so
 * each default lives in one place.
 */
package com.cybezo.file.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.view.ClipLabels;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.file.R;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public final class FileInfoHolder extends BaseItemHolder {
    public ImageView thumbView, antiVirusView;
    public TextView nameView;
    public TextView dateView;
    private CheckBox selectBox;
    public ImageView downloadTagView;
    private ClipLabels labelsView;
    private TextView fromView;
    public Context context;
    public BaseItem item;

    public FileInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // findViewById returns null when the layout has no such view, so the optional views are
        // checked before use.
        this.thumbView = (ImageView) itemView.findViewById(R.id.album_thumb);
        antiVirusView = (ImageView) itemView.findViewById(R.id.iv_anti_virus);
        nameView = (TextView) itemView.findViewById(R.id.album_name);
        dateView = (TextView) itemView.findViewById(R.id.album_date);
        selectBox = (CheckBox) itemView.findViewById(R.id.radioSelected);
        downloadTagView = (ImageView) itemView.findViewById(R.id.iv_download_tag);
        labelsView = (ClipLabels) itemView.findViewById(R.id.label);
        fromView = (TextView) itemView.findViewById(R.id.tv_from);
        // The checkbox starts hidden; setCheckedWithListener or setSelectMode shows it.
        setCheckBoxVisible2(false);
    }

    private void setCheckBoxVisible2(boolean visible) {
        if (selectBox != null) {
            selectBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleChecked() {
        if (selectBox != null) {
            selectBox.setChecked(!selectBox.isChecked());
        }
    }

    public void bindItem(final BaseItem item) {
        // Defaults: tags shown and the info line shown.
        bindItemWithOptions(item, true, false);
    }

    public void bindOfflineStatus(final BaseItem item, final UserInfo userInfo, final OfflineRunnable offlineRunnable) {
        if (downloadTagView != null) {
            ItemHolderTools.setPreviewTask(context, userInfo, item, downloadTagView, offlineRunnable);
        }
    }

    public void bindItemWithOptions(final BaseItem item, boolean showTag, boolean hideModify) {
        bindItemDetails(item, showTag, hideModify, false);
    }

    /**
     * The item is stored before the null check, so a later setMoreVisible on a null item disables
     * the button.
     */
    public void bindItemDetails(final BaseItem item, boolean showTag, boolean hideModify, boolean hideThumbnail) {
        this.item = item;
        if (item == null) return;
        ItemHolderTools.setItemName(context, item, nameView);
        if (!hideModify) {
            ItemHolderTools.setItemInfo(context, item, dateView, PermissionsManager.hasNoPermission(item));
        }
        // Thumbnails are set only for files and folders; other item kinds keep whatever the view
        // already shows.
        if (!hideThumbnail && (item instanceof FileItem || item instanceof FolderItem)) {
            ItemHolderTools.setItemThumbnail(context, item, thumbView, PermissionsManager.hasNoPermission(item));
        }
        setTags(showTag ? item.getTags() : null);
    }

    public void setTags(List<Tag> tags) {
        if (labelsView != null) {
            if (tags != null && !tags.isEmpty()) {
                labelsView.setVisibility(View.VISIBLE);
                labelsView.setTags(context, tags);
            } else {
                labelsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setMoreVisible(boolean visible) {
        super.setMoreVisible(visible);
        if (visible) {
            // Enabled only if an item is bound and the item has permission; when hidden, the
            // enabled state is left as is.
            setMoreEnabled(item == null ? false : !PermissionsManager.hasNoPermission(item));
        }
    }

    public void setCheckedWithListener(boolean checked, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        setCheckBoxVisible2(true);
        if (selectBox != null) {
            // The old listener is removed before setChecked, so restoring a recycled row's state
            // does not fire a stale callback; the new listener sees only user taps.
            selectBox.setOnCheckedChangeListener(null);
            selectBox.setChecked(checked);
            selectBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public void setItemEnabled(boolean enabled) {
        setViewsEnabled(enabled, thumbView, nameView, dateView, selectBox, downloadTagView, labelsView, fromView);
    }

    public void setSelectMode(boolean selectMode) {
        if (selectBox != null) {
            selectBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        }
        // In select mode a tap on "more" is ignored, so row taps only toggle selection.
        if (moreButton != null) {
            moreButton.setClickable(!selectMode);
        }
    }

    public void setAntiVirusVisible(boolean visible) {
        antiVirusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLabelsVisible(boolean visible) {
        if (labelsView != null) {
            labelsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDownloadTagVisible(boolean visible) {
        if (downloadTagView != null) {
            downloadTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


}
