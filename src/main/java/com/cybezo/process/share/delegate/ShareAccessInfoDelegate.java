/*
 * Renders a SharedLink's counters by inflating the access info layout and handing each link to
 * ShareAccessInfoViewHolder.bindLink. Payloads are ignored, so every bind is a full refresh of the
 * three numbers.
 */
package com.cybezo.process.share.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.proya.R;

import java.util.List;

public class ShareAccessInfoDelegate extends ListAdapterDelegate<DataTypes.SharedLink> {

    private Context context;

    public ShareAccessInfoDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // resolved against the RecyclerView.
        return new ShareAccessInfoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.layout_share_access_info, null));
    }


    @Override
    protected void onBindViewHolder(@NonNull final DataTypes.SharedLink link, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ShareAccessInfoViewHolder viewHolder = (ShareAccessInfoViewHolder) holder;
        viewHolder.bindLink(link);
    }
}
