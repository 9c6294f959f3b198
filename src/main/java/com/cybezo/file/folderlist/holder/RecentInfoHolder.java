/*
 * Holds the views of one recent-files row and fills them from a RecentItem through its wrapped
 * file item. Name, thumbnail and path come from ItemHolderTools; the encryption mark and the
 * "more" button's enabled state depend on the file's flags and permission. The offline badge is
 * set through an OfflineRunnable as in the other row holder.
 */
package com.cybezo.file.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.AutoFitPathTextView;

public class RecentInfoHolder extends BaseItemHolder {
    public ImageView thumbView;
    public ImageView antiVirusView;
    public TextView nameView;
    public AutoFitPathTextView pathView;
    public ImageView downloadTagView;
    public Context context;
    private RecentItem recentItem;

    public RecentInfoHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.thumbView = (ImageView) itemView.findViewById(R.id.album_thumb);
        nameView = (TextView) itemView.findViewById(R.id.album_name);
        pathView = (AutoFitPathTextView) itemView.findViewById(R.id.album_path);
        downloadTagView = (ImageView) itemView.findViewById(R.id.iv_download_tag);
        antiVirusView = (ImageView) itemView.findViewById(R.id.iv_anti_virus);
    }

    public void bindOfflineStatus(BaseItem item, final UserInfo userInfo, final OfflineRunnable offlineRunnable) {
        if (downloadTagView != null) {
            ItemHolderTools.setPreviewTask(context, userInfo, item, downloadTagView, offlineRunnable);
        }
    }

    public void bindRecent(RecentItem item) {
        // The item is stored before the null check, so setMoreVisible reads the last item bound.
        this.recentItem = item;
        if (item == null) return;
        ItemHolderTools.setItemName(context, item.getFileItem(), nameView);
        ItemHolderTools.setItemThumbnail(context, item.getFileItem(), thumbView, PermissionsManager.hasNoPermission(item.getFileItem()));
        ItemHolderTools.setRecentItemPath(context, item, pathView, PermissionsManager.hasNoPermission(item.getFileItem()));
        // The anti-virus icon shows only for encrypted files, and is cleared otherwise so recycled
        // rows stay correct.
        antiVirusView.setVisibility(item.getFileItem().is_encrypted ? View.VISIBLE : View.GONE);
        setMoreVisible(true);
    }


    @Override
    public void setMoreVisible(boolean visible) {
        super.setMoreVisible(visible);
        if (visible) {
            // The button is enabled only when the wrapped file grants permission; when hidden, its
            // enabled state is left unchanged.
            setMoreEnabled(!PermissionsManager.hasNoPermission(recentItem.getFileItem()));
        }
    }
}
