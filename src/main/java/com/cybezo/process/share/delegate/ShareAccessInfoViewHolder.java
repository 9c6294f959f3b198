/*
 * Shows three counters of a shared link as plain numbers: views, previews and total downloads.
 */
package com.cybezo.process.share.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.DataTypes;
import com.cybezo.proya.R;

class ShareAccessInfoViewHolder extends RecyclerView.ViewHolder {
    final ShareAccessInfoDelegate delegate;
    @ViewBind(id = R.id.tv_access)
    private TextView tvAccess;
    @ViewBind(id = R.id.tv_preview)
    private TextView tvPreview;
    @ViewBind(id = R.id.tv_download)
    private TextView tvDownload;

    public ShareAccessInfoViewHolder(ShareAccessInfoDelegate delegate, View itemView) {
        super(itemView);
        this.delegate = delegate;
        // Assigns the annotated TextViews; bindLink depends on this having run.
        ViewBinder.bind(this, itemView);
    }

    public void bindLink(DataTypes.SharedLink link) {
        // Counts are converted to text explicitly, because TextView.setText with an int argument
        // would treat it as a string resource id.
        tvAccess.setText(String.valueOf(link.view_count));
        tvPreview.setText(String.valueOf(link.preview_count));
        tvDownload.setText(String.valueOf(link.download_count_total));
    }
}
