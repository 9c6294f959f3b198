/*
 * Inflates the owner's share header row and binds a ShareProcess into an
 * OwnerShareInfoHeaderViewHolder, passing along the goto and path click listeners stored here. The
 * holder reads the context back from this delegate, so that field is state the two classes share.
 * A full bind fills every view and reapplies the listeners. A "msg" payload bind only touches the
 * message and leaves the listeners as they were.
 */
package com.cybezo.process.share.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.proya.R;

import java.util.List;

public class OwnerShareInfoHeaderDelegate extends ListAdapterDelegate<ShareProcess> {

    /**
     * Package-visible so the view holder can read strings and resources through it.
     */
    Context context;

    public OwnerShareInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OwnerShareInfoHeaderViewHolder(this, LayoutInflater.from(context).inflate(R.layout.layout_owner_share_info_header, parent, false));
    }

    private View.OnClickListener gotoListener;

    public void setGotoListener(View.OnClickListener gotoListener) {
        this.gotoListener = gotoListener;
    }

    private View.OnClickListener pathListener;

    public void setPathListener(View.OnClickListener pathListener) {
        this.pathListener = pathListener;
    }

    @Override
    protected void onBindViewHolder(@android.support.annotation.NonNull ShareProcess process, int position, @android.support.annotation.NonNull RecyclerView.ViewHolder holder, @android.support.annotation.NonNull List<Object> payloads) {
        OwnerShareInfoHeaderViewHolder viewHolder = (OwnerShareInfoHeaderViewHolder) holder;
        // Only the first payload is checked; any other payload value falls through to the full
        // bind below.
        if (payloads.size() > 0) {
            // A "msg" payload only refreshes the message text
            if (payloads.get(0).toString().equalsIgnoreCase("msg")) {
                viewHolder.setMessage(process.description);
                return;
            }
        }
        viewHolder.bindProcess(process);
        // A null listener is skipped rather than cleared, so a recycled holder keeps whatever
        // handler it was last given.
        if (gotoListener != null)
            viewHolder.setGotoListener(gotoListener);
        if (pathListener != null)
            viewHolder.setPathListener(pathListener);
    }

    @Override
    public boolean isForViewType(@android.support.annotation.NonNull Object item) {
        return item instanceof ShareProcess;
    }
}
