/*
 * Fills one list row from a share process, showing the shared item's name, version, share time,
 * status, summary and, for pro users, a line of counts. The constructor fills the view fields from
 * their annotations and loads the divider drawable once. The list's divider decoration then asks
 * for that drawable per child, and bindProcess reads the owning delegate's context and isPro flag
 * each time a process is shown.
 */
package com.cybezo.process.share.delegate;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.ShareUtils;
import com.cybezo.proya.R;

class ShareInfoItemViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    final ShareInfoItemDelegate delegate;
    @ViewBind(id = R.id.iv_status)
    private ImageView ivStatus;
    @ViewBind(id = R.id.tv_name)
    private TextView tvName;
    @ViewBind(id = R.id.tv_version)
    private TextView tvVersion;
    @ViewBind(id = R.id.tv_desc)
    private TextView tvDesc;
    @ViewBind(id = R.id.tv_time)
    private TextView tvTime;
    @ViewBind(id = R.id.tv_status)
    private TextView tvStatus;
    @ViewBind(id = R.id.tv_progress)
    private TextView tvProgress;
    private Drawable dividerDrawable;

    public ShareInfoItemViewHolder(ShareInfoItemDelegate delegate, View itemView) {
        super(itemView);
        this.delegate = delegate;
        // The annotated view fields stay null until this call fills them from itemView, so it has
        // to run before bindProcess touches any of them.
        ViewBinder.bind(this, itemView);
        dividerDrawable = ContextCompat.getDrawable(delegate.context, R.drawable.item_divider_list_manage_my_collection);
    }

    @Override
    public Drawable getDividerDrawable(int childPosition) {
        // Every position gets the same drawable, so childPosition is ignored.
        return dividerDrawable;
    }

    public void bindProcess(ShareProcess process) {
        DataTypes.SharedLink sharedLink = process.share_link;
        // A version above zero shows as "V" plus the number, e.g. 3 gives "V3"; zero or below
        // shows the "newest" string instead.
        tvVersion.setText((sharedLink.item_version > 0) ?
                String.valueOf("V" + sharedLink.item_version) : delegate.context.getString(R.string.newest));
        tvName.setText(sharedLink.item.name);
        // The cast comes before the multiply, so the product is computed in long arithmetic. The
        // factor of 1000 turns created from seconds into milliseconds before formatting.
        tvTime.setText(delegate.context.getString(R.string.share_at, TimeUtils.formatTime((long) process.created * 1000)));
        ShareUtils.bindProcessStatus(delegate.context, process, ivStatus, tvStatus);
        tvDesc.setText(ShareUtils.getShareLinkSummary(delegate.context, sharedLink));
        if (delegate.isPro) {
            if (process.progress == null) {
                // With no progress data, collaborator links show zero received and zero not
                // received, and other links show view, preview and download totals.
                tvProgress.setText(String.valueOf(sharedLink.access.equals(Access.collaborators.getValue()) ?
                        delegate.context.getString(R.string.has_received, 0) + "   ·   " + delegate.context.getString(R.string.has_not_received, 0)
                        : delegate.context.getString(R.string.has_access, sharedLink.view_count) + "   ·   " +
                        delegate.context.getString(R.string.has_view, sharedLink.preview_count) + "   ·   " +
                        delegate.context.getString(R.string.has_save_or_download, sharedLink.download_count_total)));
            } else {
                // The not-received count is total minus finished, e.g. 10 total and 4 finished
                // gives 4 received and 6 not received.
                tvProgress.setText(String.valueOf(sharedLink.access.equals(Access.collaborators.getValue()) ?
                        delegate.context.getString(R.string.has_received, process.progress.finished_count) + "   ·   " +
                                delegate.context.getString(R.string.has_not_received, process.progress.total_count - process.progress.finished_count)
                        :
                        delegate.context.getString(R.string.has_access, sharedLink.view_count) + "   ·   " +
                                delegate.context.getString(R.string.has_view, sharedLink.preview_count) + "   ·   " +
                                delegate.context.getString(R.string.has_save_or_download, sharedLink.download_count_total)));
            }
        } else {
            // Without pro, the counts line is hidden rather than filled.
            tvProgress.setVisibility(View.GONE);
        }
    }

}
