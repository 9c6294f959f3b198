/*
 * Renders the header of a collection process: title, serial number, description, creation time,
 * deadline, who may submit, a status row with a progress ring, and the folder that receives the
 * files. The delegate accepts CollectionProcess items and binds each one through ViewHolder.bind.
 * It then attaches an optional click listener to the status row. ViewBinder fills the ViewHolder
 * fields from their ViewBind ids when the holder is created. bind changes the progress ring only
 * when the numbers differ, so rebinding the same data does not replay its animation.
 */
package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.proya.R;
import com.cybezo.widget.view.ExpandableTextView;
import com.cybezo.widget.view.GapCircleProgressBar;

import java.util.List;

public class OriginatorCollectInfoHeaderDelegate extends ListAdapterDelegate<CollectionProcess> {

    Context context;
    /**
     * Set from outside for taps on the status row, and null until setClickListener is called.
     */
    private View.OnClickListener clickListener;

    public OriginatorCollectInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_originator_collection_info_header, parent, false));
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull CollectionProcess item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(item);
        // When no listener is set, the row keeps whatever listener it already had, because none is
        // cleared here.
        if (clickListener != null) {
            viewHolder.setStatusClickListener(clickListener);
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof CollectionProcess;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.divider_collection_status)
        private View dividerCollectionStatus;
        @ViewBind(id = R.id.ll_collection_status)
        private View llCollectionStatus;
        @ViewBind(id = R.id.tv_title)
        private TextView tvTitle;
        @ViewBind(id = R.id.tv_collection_id)
        private TextView tvCollectionID;
        @ViewBind(id = R.id.expand_description)
        private ExpandableTextView expandDescription;
        @ViewBind(id = R.id.tv_collection_time)
        private TextView tvCollectionTime;
        @ViewBind(id = R.id.tv_deadline)
        private TextView tvDeadline;
        @ViewBind(id = R.id.tv_collection_type)
        private TextView tvCollectionType;
        @ViewBind(id = R.id.tv_collection_status)
        private TextView tvCollectionStatus;
        @ViewBind(id = R.id.circle_progress)
        private GapCircleProgressBar progressBar;
        @ViewBind(id = R.id.tv_collection_location)
        private TextView tvCollectionLocation;

        public ViewHolder(View itemView) {
            super(itemView);

            // Must run before bind, because it assigns every ViewBind field from itemView and they
            // stay null until then.
            ViewBinder.bind(this, itemView);
        }

        private void setDescription(String description) {
            expandDescription.setText(description);
        }

        public void setStatusClickListener(View.OnClickListener listener) {
            llCollectionStatus.setOnClickListener(listener);
        }

        public void bind(CollectionProcess collectionProcess) {
            // Line breaks in the name are removed, so the title text contains none.
            tvTitle.setText(collectionProcess.name.replace("\n", ""));
            setDescription(collectionProcess.description);
            tvCollectionID.setText(String.valueOf(collectionProcess.serial_number));
            // The value is multiplied by 1000 in long arithmetic before formatting, so large
            // values cannot overflow int.
            tvCollectionTime.setText(TimeUtils.formatTime(collectionProcess.created * 1000L));
            // A deadline of zero or less counts as no deadline and shows the none string.
            if (collectionProcess.expired <= 0) {
                tvDeadline.setText(context.getString(R.string.none));
            } else {
                tvDeadline.setText(TimeUtils.formatTime(collectionProcess.expired * 1000L));
            }
            tvCollectionType.setText(collectionProcess.is_anonymous ? context.getString(R.string.anyone) : context.getString(R.string.designated_members));
            // There are three cases. An invalid process hides the status row and its divider. A
            // valid one that is neither expired nor closed shows in progress. A valid one that is
            // expired or closed shows the expired text in another color.
            if (!collectionProcess.is_valid) {
                llCollectionStatus.setVisibility(View.GONE);
                dividerCollectionStatus.setVisibility(View.GONE);
            } else if (!collectionProcess.is_expired && !collectionProcess.is_closed) {
                llCollectionStatus.setVisibility(View.VISIBLE);
                dividerCollectionStatus.setVisibility(View.VISIBLE);
                tvCollectionStatus.setText(context.getString(R.string.in_progress));
                tvCollectionStatus.setTextColor(Color.parseColor("#00cf72"));
                progressBar.setProgressColor(Color.parseColor("#00cf72"));
                // Collections limited to designated members show finished against total. Anonymous
                // ones pass only the finished count, through setProgress.
                if (!collectionProcess.is_anonymous) {
                    if (collectionProcess.progress == null) {
                        progressBar.setCurAndMax(0, 0);
                    } else if (collectionProcess.progress.total_count != progressBar.getMaxSize() || collectionProcess.progress.finished_count != progressBar.getCurSize()) {
                        progressBar.setCurAndMax(collectionProcess.progress.finished_count, collectionProcess.progress.total_count);
                        progressBar.startAnimation();
                    }
                } else {
                    if (collectionProcess.progress == null) {
                        progressBar.setProgress(0);
                    } else if (collectionProcess.progress.finished_count != progressBar.getCurSize()) {
                        progressBar.setProgress(collectionProcess.progress.finished_count);
                        progressBar.startAnimation();
                    }
                }

            } else {
                llCollectionStatus.setVisibility(View.VISIBLE);
                dividerCollectionStatus.setVisibility(View.VISIBLE);
                tvCollectionStatus.setText(context.getString(R.string.is_expired));
                tvCollectionStatus.setTextColor(Color.parseColor("#ff5555"));
                progressBar.setProgressColor(Color.parseColor("#ff5555"));
                if (!collectionProcess.is_anonymous) {
                    if (collectionProcess.progress == null) {
                        progressBar.setProgress(0);
                    } else if (collectionProcess.progress.total_count != progressBar.getMaxSize() || collectionProcess.progress.finished_count != progressBar.getCurSize()) {
                        progressBar.setCurAndMax(collectionProcess.progress.finished_count, collectionProcess.progress.total_count);
                        progressBar.startAnimation();
                    }
                } else {
                    if (collectionProcess.progress == null) {
                        progressBar.setProgress(0);
                    } else if (collectionProcess.progress.finished_count != progressBar.getCurSize()) {
                        progressBar.setProgress(collectionProcess.progress.finished_count);
                        progressBar.startAnimation();
                    }
                }
            }

            String save_in_folder = context.getString(R.string.save_in_folder);
            String folderName = save_in_folder + " " + collectionProcess.item.name;
            // The folder name is highlighted inside the full sentence, for example the
            // save-in-folder label plus " Reports" with only Reports colored. The process's item
            // must not be null here, because its name is read directly.
            SpannableHelper.highlight(tvCollectionLocation, collectionProcess.item.name, folderName, Color.parseColor("#588aff"));


        }
    }
}
