/*
 * Adapter delegate that shows offline download records not yet succeeded, using the transfer item
 * layout. Each bind gives the holder the record, a shared divider and two click listeners that
 * call the OfflineHelper singleton: the close button cancels the record's file, and the state
 * button pauses or queues it again depending on the record's state when tapped.
 */
package com.cybezo.file.transfer.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.transfer.holder.OfflineRecordHolder;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.model.transfer.OfflineState;

import java.util.List;

public class OfflineRecordDelegate extends ListAdapterDelegate<NewOfflineRecord> {
    protected Drawable divider;
    private Context context;

    public OfflineRecordDelegate(Context context) {
        this.context = context;
        // One divider drawable is loaded here and shared by every holder this delegate binds.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.transfer_item, parent, false);
        return new OfflineRecordHolder(context, itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final NewOfflineRecord record, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        OfflineRecordHolder offlineRecordHolder = (OfflineRecordHolder) holder;
        offlineRecordHolder.bind(record);
        // Listeners are replaced on each bind, so they capture the record now shown in this
        // recycled holder.
        offlineRecordHolder.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineHelper.instance.cancel(record.fileItem);
            }
        });
        offlineRecordHolder.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a running task is paused; a paused or failed one is queued again
                if (OfflineState.isFinished(record.getState()) && !OfflineState.isWaitingForNet(record.getState())) {
                    if ((OfflineState.isPaused(record.getState()) || OfflineState.isFailed(record.getState())) && !OfflineState.isWaitingForNet(record.getState())) {
                        OfflineHelper.instance.enqueue(record.fileItem);
                    }
                } else {
                    OfflineHelper.instance.pause(record.fileItem);
                }
            }
        });
        offlineRecordHolder.setDividerDrawable(divider);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Succeeded records are rejected, so this delegate never renders them.
        return item instanceof NewOfflineRecord && !OfflineState.isSucceed(((NewOfflineRecord) item).getState());
    }
}
