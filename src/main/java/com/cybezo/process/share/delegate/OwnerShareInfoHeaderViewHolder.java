/*
 * Holds the views of the owner's share header and fills them from a ShareProcess, its SharedLink
 * and the link's item. ViewBinder.bind in the constructor assigns the annotated view fields, so it
 * must run before bindProcess, setMessage or either listener setter. Context comes from the owning
 * delegate. bindProcess is the full refresh, and setMessage is the light path the delegate uses
 * for message-only updates.
 */
package com.cybezo.process.share.delegate;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.ShareUtils;
import com.cybezo.proya.R;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.ExpandableTextView;

class OwnerShareInfoHeaderViewHolder extends RecyclerView.ViewHolder {
    final OwnerShareInfoHeaderDelegate delegate;
    @ViewBind(id = R.id.tv_serial_number)
    private TextView tvSerialNum;
    @ViewBind(id = R.id.expand_msg)
    private ExpandableTextView tvMsg;
    @ViewBind(id = R.id.tv_share_time)
    private TextView tvShareTime;
    @ViewBind(id = R.id.tv_status)
    private TextView tvStatus;
    @ViewBind(id = R.id.tv_share_mode)
    private TextView tvShareMode;
    @ViewBind(id = R.id.iv_status)
    private ImageView ivStatus;

    @ViewBind(id = R.id.tv_share_desc)
    private TextView tvShareDesc;
    @ViewBind(id = R.id.iv_item)
    private ImageView ivItem;
    @ViewBind(id = R.id.tv_item_title)
    private TextView tvItemTitle;
    @ViewBind(id = R.id.tv_item_desc)
    private TextView tvItemDesc;
    @ViewBind(id = R.id.tv_version)
    private TextView tvVersion;
    @ViewBind(id = R.id.ll_goto)
    private View llGoto;
    @ViewBind(id = R.id.tv_title)
    private TextView tvTitle;
    @ViewBind(id = R.id.tv_path)
    private TextView tvPath;


    public OwnerShareInfoHeaderViewHolder(OwnerShareInfoHeaderDelegate delegate, View itemView) {
        super(itemView);
        this.delegate = delegate;
        // The annotated view fields are assigned only here. Without it, every setter below would
        // hit an unassigned view.
        ViewBinder.bind(this, itemView);
    }

    public void setGotoListener(View.OnClickListener listener) {
        llGoto.setOnClickListener(listener);
    }

    /**
     * Expects process.share_link and its item to be set, since both are dereferenced without
     * checks.
     */
    public void bindProcess(ShareProcess process) {
        DataTypes.SharedLink sharedLink = process.share_link;
        BaseItem item = sharedLink.item;
        if (item.isFolder()) {
            tvTitle.setText(delegate.context.getString(R.string.I_shared_a_folder));
        } else {
            tvTitle.setText(delegate.context.getString(R.string.I_shared_a_file));
        }
        ShareUtils.bindProcessStatus(delegate.context, process, ivStatus, tvStatus);
        tvMsg.setText(process.description);
        tvSerialNum.setText(process.serial_number);
        // created is scaled by 1000 into milliseconds, with the cast applied before the multiply.
        // For example, 1,700,000,000 becomes 1,700,000,000,000, which is far past the int range.
        tvShareTime.setText(TimeUtils.formatTime((long) process.created * 1000));
        // Only the collaborators access value gets the colleague label; any other access string
        // shows the by-link label.
        tvShareMode.setText(sharedLink.access.equals(Access.collaborators.getValue()) ? delegate.context.getString(R.string.share_to_colleague) : delegate.context.getString(R.string.share_by_link));
        tvShareDesc.setText(ShareUtils.getShareLinkSummary(delegate.context, sharedLink));
        ItemHolderTools.setItemThumbnail(delegate.context, item, ivItem, PermissionsManager.hasNoPermission(item));
        tvItemTitle.setText(item.name);
        // An item_version of 3 shows "V3"; 0 or a negative value shows the newest-version string.
        tvVersion.setText((sharedLink.item_version > 0) ?
                String.valueOf("V" + sharedLink.item_version) : delegate.context.getString(R.string.newest));
        ItemHolderTools.setItemInfo(delegate.context, item, tvItemDesc, PermissionsManager.hasNoPermission(item));
        // The location prefers the name of the last entry in item.path, then the space name from
        // full_space, and otherwise hides the row. For example, a path of [A, B] shows B.
        if (item.path != null && item.path.size() > 0) {
            tvPath.setVisibility(View.VISIBLE);
            String fileLocation = item.path.get(item.path.size() - 1).name;
            String fullStr = delegate.context.getString(R.string.at_where, fileLocation);
            // Only the location substring is coloured within the full at_where sentence.
            SpannableHelper.highlight(tvPath, fileLocation, fullStr, Color.parseColor("#5a8dff"));
        } else if (item.full_space != null) {
            tvPath.setVisibility(View.VISIBLE);
            String fileLocation = ItemHolderTools.getSpaceName(delegate.context, item.full_space);
            String fullStr = delegate.context.getString(R.string.at_where, fileLocation);
            SpannableHelper.highlight(tvPath, fileLocation, fullStr, Color.parseColor("#5a8dff"));
        } else {
            // GONE removes the row's space. The other branches set VISIBLE explicitly because a
            // recycled holder may arrive hidden.
            tvPath.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        tvMsg.setText(message);
    }

    public void setPathListener(View.OnClickListener listener) {
        tvPath.setOnClickListener(listener);
    }

}
