/*
 * Renders the header row for a CollectionProcess in a delegate-based RecyclerView list. The
 * delegate inflates the layout, and its ViewHolder fills in the title, a three-way status, the
 * serial number, the creation time, the deadline, the originator and an optional description.
 * After layout, the detail container is clipped to the height of its first two child rows. Tapping
 * the expand row or the container animates that height between two rows and all rows. The holder
 * keeps the measured row heights and the expanded and animating flags across binds and animations.
 */
package com.cybezo.process.collection.delegate;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ParticipantCollectInfoHeaderDelegate extends ListAdapterDelegate<CollectionProcess> {
    /**
     * Used for inflation and for every string lookup in the holder, including inside the animation
     * listeners.
     */
    Context context;

    public ParticipantCollectInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_participant_collection_info_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CollectionProcess element, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((ViewHolder) holder).bind(element);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Every CollectionProcess item is claimed by this delegate, whatever its state.
        return item instanceof CollectionProcess;
    }

    /**
     * Inner (non-static) class so it can reach the delegate's context for strings.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.iv_status)
        private ImageView ivStatus;

        @ViewBind(id = R.id.tv_title)
        private TextView tvTitle;

        @ViewBind(id = R.id.tv_status)
        private TextView tvStatus;

        @ViewBind(id = R.id.tv_collection_id)
        private TextView tvCollectionID;

        @ViewBind(id = R.id.tv_collection_originator)
        private TextView tvCollectionOriginator;

        @ViewBind(id = R.id.tv_collection_time)
        private TextView tvCollectionTime;

        @ViewBind(id = R.id.tv_description)
        private TextView tvDescription;

        @ViewBind(id = R.id.ll_expand)
        private View llExpand;

        @ViewBind(id = R.id.tv_expand)
        TextView tvExpand;

        @ViewBind(id = R.id.iv_expand)
        ImageView ivExpand;

        @ViewBind(id = R.id.ll_container)
        ViewGroup llContainer;

        @ViewBind(id = R.id.tv_deadline)
        private TextView tvDeadline;

        /**
         * Height of each child of llContainer, in child order, filled once per holder;
         * toggleExpand and the post in bind need at least two entries.
         */
        List<Integer> heights;
        /**
         * Flipped only in onAnimationEnd, so during an animation it still describes the state the
         * animation started from.
         */
        boolean expanded = false;
        /**
         * Set when an animation starts and cleared on end or cancel; both click handlers ignore
         * taps while it is true.
         */
        boolean animating = false;

        public ViewHolder(View view) {
            super(view);
            ViewBinder.bind(this, view);
            heights = new ArrayList<>();
            // The expand row and the container both toggle, so a tap anywhere on the details
            // expands or collapses them.
            llExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!animating)
                        toggleExpand();
                }
            });
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!animating)
                        toggleExpand();
                }
            });
        }

        // Animates the container to the first two rows when expanded, otherwise to the height of all rows.
        void toggleExpand() {
            int end;
            ViewGroup container;
            Animator.AnimatorListener listener;
            // Collapsing targets the first two rows; with heights [40, 60, 50] the collapse target
            // is 100 and the expand target is 40 + 60 + 50 = 150.
            if (expanded) {
                end = heights.get(0) + heights.get(1);
                container = llContainer;
                listener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        tvExpand.setText(context.getString(R.string.view_all));
                        ivExpand.setImageResource(R.drawable.vector_arrow_down);
                        animating = false;
                        // The label, arrow and flag change only after a finished animation; a
                        // cancel leaves expanded unchanged, so the next tap aims at the same
                        // target again.
                        expanded = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                };
            } else {
                // Expanding sums every measured row, so a row that was not measured is not
                // included in the expanded height.
                end = 0;
                for (int i = 0; i < heights.size(); i++) {
                    end += heights.get(i);
                }
                container = llContainer;
                listener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        tvExpand.setText(context.getString(R.string.collapse));
                        ivExpand.setImageResource(R.drawable.vector_arrow_up);
                        animating = false;
                        expanded = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                };
            }
            // Both branches use llContainer; the direction comes only from the target height and
            // from which listener is passed.
            CybezoAnimationUtils.animateHeight(container, end, listener);
        }

        public void bind(CollectionProcess collectionProcess) {
            tvTitle.setText(collectionProcess.name);
            // Expired or closed wins over invalid, so a closed process that is also invalid shows
            // the expired status.
            if (collectionProcess.is_expired || collectionProcess.is_closed) {
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other views that share the same drawable resource.
                DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#ff5555"));
                tvStatus.setTextColor(Color.parseColor("#ff5555"));
                tvStatus.setText(context.getString(R.string.is_expired));
            } else if (!collectionProcess.is_valid) {
                DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#dbdcdd"));
                tvStatus.setTextColor(Color.parseColor("#dbdcdd"));
                tvStatus.setText(context.getString(R.string.is_invalid));
            } else {
                DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#00cf72"));
                tvStatus.setTextColor(Color.parseColor("#00cf72"));
                tvStatus.setText(context.getString(R.string.in_progress));
            }
            if (TextUtils.isEmpty(collectionProcess.description)) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(collectionProcess.description);
            }
            tvCollectionID.setText(collectionProcess.serial_number);
            // created is in seconds; multiplying by 1000L makes the arithmetic long, giving
            // milliseconds without int overflow (e.g. 1,700,000,000 s becomes 1,700,000,000,000
            // ms).
            tvCollectionTime.setText(TimeUtils.formatTime(collectionProcess.created * 1000L));
            // A zero or negative expired value means there is no deadline, so the "none" string is
            // shown instead of a date.
            if (collectionProcess.expired <= 0) {
                tvDeadline.setText(context.getString(R.string.none));
            } else {
                tvDeadline.setText(TimeUtils.formatTime(collectionProcess.expired * 1000L));
            }
            tvCollectionOriginator.setText(collectionProcess.user.getName());
            // A recycled holder may have been left expanded, so the label, arrow and flag are
            // reset to the collapsed state on every bind.
            tvExpand.setText(context.getString(R.string.view_all));
            ivExpand.setImageResource(R.drawable.vector_arrow_down);
            expanded = false;
            // Measure the child rows once after layout, then show only the first two.
            llContainer.post(new Runnable() {
                @Override
                public void run() {
                    // Heights are read after layout, because getHeight() is 0 before then. They
                    // are recorded only while the list is empty, so a recycled holder keeps its
                    // first measurement even if the new content has different row heights.
                    if (heights.size() == 0) {
                        for (int i = 0; i < llContainer.getChildCount(); i++) {
                            heights.add(llContainer.getChildAt(i).getHeight());
                        }
                    }
                    ViewGroup.LayoutParams params = llContainer.getLayoutParams();
                    // Clips the container to the first two rows; fewer than two children would
                    // make heights.get(1) throw IndexOutOfBoundsException.
                    params.height = heights.get(0) + heights.get(1);
                    llContainer.setLayoutParams(params);
                }
            });
        }
    }
}
