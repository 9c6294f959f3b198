/*
 * Adapter delegate that renders a review's summary header (name, inviter, reviewers and deadline)
 * from a ReviewInfoBundle. onCreateViewHolder inflates review_header_item, and the nested
 * ViewHolder gets its views from @ViewBind annotations through ViewBinder. Binding fills each
 * label each time and then picks the deadline text from the bundle's completion, expiry and due
 * time. The holder also supplies its divider drawable to ListDividerItemDecoration.
 */
package com.cybezo.review.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.contacts.widget.ClipContactView;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.DataTypes;
import com.cybezo.proya.R;

import java.util.List;

public class ReviewHeaderDelegate extends ListAdapterDelegate<DataTypes.ReviewInfoBundle> {
    private Context context;

    public ReviewHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.review_header_item, parent, false));
    }

    @Override
    protected Class<DataTypes.ReviewInfoBundle> getItemClass() {
        return DataTypes.ReviewInfoBundle.class;
    }


    @Override
    protected void onBindViewHolder(@NonNull DataTypes.ReviewInfoBundle item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

        @ViewBind(id = R.id.review_name)
        private TextView title;
        @ViewBind(id = R.id.inviter)
        private TextView sender;
        @ViewBind(id = R.id.tv_inviter)
        private TextView titleSender;
        @ViewBind(id = R.id.tv_reviewer_title)
        private TextView titleReviewer;
        @ViewBind(id = R.id.reviewer)
        private ClipContactView clipContactView;
        @ViewBind(id = R.id.deadline)
        private TextView deadline;
        @ViewBind(id = R.id.tv_deadline)
        private TextView titleDeadline;
        /**
         * Keeps the last bound bundle; nothing in this holder reads it back.
         */
        private DataTypes.ReviewInfoBundle bundle;

        @ViewBind(id = R.id.layout_deadline)
        private RelativeLayout layout_deadline;

        private Context context;
        private Drawable divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            context = itemView.getContext();
            // A single divider is loaded per holder and returned for every position.
            divider = ContextCompat.getDrawable(itemView.getContext(), R.drawable.item_divider_default_v2);
        }

        public void bind(DataTypes.ReviewInfoBundle bundle) {
            this.bundle = bundle;
            title.setText(bundle.name);
            // The bundle's inviter must not be null, because its name is read without a check.
            sender.setText(bundle.inviter.getName());
            titleSender.setText(context.getString(R.string.promoter_with_colon) + context.getString(R.string.word_spacing));
            titleReviewer.setText(context.getString(R.string.review_member_colon) + context.getString(R.string.word_spacing));
            titleDeadline.setText(context.getString(R.string.diedline_with_colon) + context.getString(R.string.word_spacing));
            // The checks run in order: complete wins over expired, and both win over a missing due
            // time. For example, a bundle that is both complete and expired shows has_been_over,
            // and one with due_time 0 that is neither hides the deadline row.
            if (bundle.is_complete) {
                deadline.setText(R.string.has_been_over);
                layout_deadline.setVisibility(View.VISIBLE);
            } else if (bundle.is_expired) {
                deadline.setText(R.string.has_ended);
                layout_deadline.setVisibility(View.VISIBLE);
            } else if (bundle.due_time <= 0) {
                deadline.setText(R.string.unset);
                layout_deadline.setVisibility(View.GONE);
            } else if (!bundle.is_expired && !bundle.is_complete) {
                // Any remaining bundle has a positive due time and is shown as that date at the
                // end of its day.
                String endTime = Utils.formatDateWithEndOfDay(bundle.due_time);
                deadline.setText(endTime);
                layout_deadline.setVisibility(View.VISIBLE);
            }
            // The reviewer list is refreshed on each bind, and the third argument is the inverse
            // of the view's current collapsed state.
            clipContactView.setData(null, bundle.reviewers,!clipContactView.isCollapsed());
        }


        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }

    }
}
