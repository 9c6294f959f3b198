/*
 * Renders one summary row per collection process, showing its name, deadline line, upload counts
 * and a coloured status label. onCreateViewHolder inflates the row and onBindViewHolder passes the
 * item to bindProcess. Each holder also supplies its own divider drawable to
 * ListDividerItemDecoration through DividerOperateInterface. An AdapterNotifyListener can be
 * stored through its setter for the owner to supply.
 */
package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.proya.R;

import java.util.List;

public class CollectionInfoItemDelegate extends ListAdapterDelegate<CollectionProcess> {
    /**
     * The context is used to inflate rows, look up every displayed string and load the divider
     * drawable.
     */
    Context context;

    public CollectionInfoItemDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_my_collection, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CollectionProcess item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder vh = (ViewHolder) holder;
        vh.bindProcess(item);
    }

    private AdapterNotifyListener adapterNotifyListener;

    public void setAdapterNotifyListener(AdapterNotifyListener adapterNotifyListener) {
        this.adapterNotifyListener = adapterNotifyListener;
    }

    /**
     * The listener has two callbacks: one takes a single adapter position and the other takes no
     * arguments.
     */
    public interface AdapterNotifyListener {
        void onNotifyItemChanged(int position);

        void onNotifyDataChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        @ViewBind(id = R.id.tv_title)
        private TextView tvTitle;
        @ViewBind(id = R.id.tv_deadline)
        private TextView tvDeadline;
        @ViewBind(id = R.id.tv_progress)
        private TextView tvProgress;
        @ViewBind(id = R.id.iv_status)
        private ImageView ivStatus;
        @ViewBind(id = R.id.tv_status)
        private TextView tvStatus;
        private Drawable dividerDrawable;

        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            this.itemView = itemView;
            // The divider is loaded once per holder, so getDividerDrawable hands back the same
            // instance for every view type without reloading it on each bind.
            dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_list_manage_my_collection);
        }


        @Override
        public Drawable getDividerDrawable(int viewType) {
            return dividerDrawable;
        }

        public void bindProcess(CollectionProcess process) {
            tvTitle.setText(process.name);

            String deadline;
            // A value of zero or below means there is no deadline, and the line reads the deadline
            // label followed by the none string. Otherwise the value is scaled by 1000L, which
            // keeps the multiplication in long arithmetic, so 2,000,000,000 becomes
            // 2,000,000,000,000 instead of overflowing an int.
            if (process.expired <= 0) {
                deadline = context.getString(R.string.deadline_with_colon) + context.getString(R.string.none);
            } else {
                deadline = context.getString(R.string.deadline_with_colon) + TimeUtils.formatDate(process.expired * 1000L);
            }
            tvDeadline.setText(deadline);

            // When progress is missing, both counts are shown as zero rather than read from the
            // absent object.
            if (process.progress == null) {
                // Anonymous processes show only the uploaded count. Non-anonymous processes also
                // show a not-uploaded count after a " · " separator.
                if (!process.is_anonymous) {
                    String uploadStatus = context.getString(R.string.has_upload, 0) + " · " + context.getString(R.string.has_not_upload, 0);
                    tvProgress.setText(uploadStatus);
                } else {
                    tvProgress.setText(context.getString(R.string.has_upload, 0));
                }
            } else {
                if (!process.is_anonymous) {
                    // The not-uploaded count is derived as total_count minus finished_count. For
                    // example, a total of 10 with 7 finished passes 3 to has_not_upload.
                    String uploadStatus = context.getString(R.string.has_upload, process.progress.finished_count) + " · "
                            + context.getString(R.string.has_not_upload, process.progress.total_count - process.progress.finished_count);
                    tvProgress.setText(uploadStatus);
                } else {
                    tvProgress.setText(context.getString(R.string.has_upload, process.progress.finished_count));
                }
            }
            // The checks have a fixed precedence: expired or closed comes first, then invalid,
            // then in progress. A process that is closed and also invalid therefore shows the red
            // expired label.
            if (process.is_expired || process.is_closed) {
                // mutate() gives this row's drawable its own state, so tinting it does not
                // recolour other rows that share the same drawable resource. Every branch sets the
                // tint, text colour and text, so a recycled holder never keeps the previous row's
                // status.
                DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#ff5555"));
                tvStatus.setTextColor(Color.parseColor("#ff5555"));
                tvStatus.setText(context.getString(R.string.is_expired));
            } else {
                if (!process.is_valid) {
                    DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#dbdcdd"));
                    tvStatus.setTextColor(Color.parseColor("#dbdcdd"));
                    tvStatus.setText(context.getString(R.string.is_invalid));
                } else {
                    DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#00cf72"));
                    tvStatus.setTextColor(Color.parseColor("#00cf72"));
                    tvStatus.setText(context.getString(R.string.in_progress));
                }
            }
        }
    }
}
