/*
 * Builds rows of the share list by inflating the item layout and binding each ShareProcess through
 * ShareInfoItemViewHolder.bindProcess. At construction it decides once whether the enterprise plan
 * is of the pro functional type. The holder reads that flag and the context from here to decide
 * whether its progress line is shown.
 */
package com.cybezo.process.share.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.EnterpriseInfo.FuncType;
import com.cybezo.proya.R;

import java.util.List;

public class ShareInfoItemDelegate extends ListAdapterDelegate<ShareProcess> {

    Context context;
    /**
     * Fixed for the delegate's lifetime; a plan change is only picked up by a newly created
     * delegate.
     */
    boolean isPro;

    public ShareInfoItemDelegate(Context context) {
        this.context = context;
        // Requires the cached user and its enterprise to be present at construction, since the
        // chain is dereferenced directly.
        isPro = FuncType.isType(AppDataCache.getUserInfo().getEnterprise().plan_functional_type, FuncType.pro);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ShareInfoItemViewHolder(this, LayoutInflater.from(context).inflate(R.layout.layout_item_my_share, parent, false));
    }

    @Override
    protected void onBindViewHolder(@android.support.annotation.NonNull ShareProcess process, int position, @android.support.annotation.NonNull RecyclerView.ViewHolder holder, @android.support.annotation.NonNull List<Object> payloads) {
        ShareInfoItemViewHolder viewHolder = (ShareInfoItemViewHolder) holder;
        // Payloads are ignored; each bind repaints the whole row.
        viewHolder.bindProcess(process);
    }

    @Override
    public boolean isForViewType(@android.support.annotation.NonNull Object item) {
        return item instanceof ShareProcess;
    }
}
