/*
 * Binds TitleElement items into title rows and gives each row's divider to
 * ListDividerItemDecoration through the ViewHolder. onBindViewHolder copies the element's fields
 * onto the views, skipping a field while it holds its unset value (0 colour, negative padding,
 * null text colour), and wires the action text and arrow to one click callback that reports the
 * element and its position. The divider drawable is loaded once per holder and returned only while
 * the bound element asks for a divider.
 */
package com.cybezo.base.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;

import java.util.List;

/**
 * 分组标题；点击右侧操作文字或箭头交给操作监听
 */

public class TitleElementDelegate extends ListAdapterDelegate<TitleElement> {
    private final Context context;
    private ItemClickListener<TitleElement> actionClickListener;

    public TitleElementDelegate(Context context) {
        this.context = context;
    }

    public void setOnActionClickListener(ItemClickListener<TitleElement> actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_title_element, parent, false),
                ContextCompat.getDrawable(context, R.drawable.list_element_divider));
    }

    @Override
    protected void onBindViewHolder(final TitleElement item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder vh = (ViewHolder) holder;
        // Stored on the holder rather than applied now, because the decoration reads it later
        // through getDividerDrawable.
        vh.dividerVisible = item.dividerVisible;
        // A 0 bgColor counts as unset, so setBackgroundColor is not called for it.
        if (item.bgColor != 0) {
            vh.itemView.setBackgroundColor(item.bgColor);
        }
        if (item.paddingLeft >= 0) {
            // Only the left padding changes; the other three sides are read back from the view so
            // the layout's values are kept.
            vh.itemView.setPadding(item.paddingLeft, vh.itemView.getPaddingTop(), vh.itemView.getPaddingRight(), vh.itemView.getPaddingBottom());
        }
        vh.title.setText(item.text);
        if (item.textColor != null) {
            vh.title.setTextColor(item.textColor);
        }
        vh.action.setText(item.actionText);
        // A null actionText hides the action with GONE, so the title can use the freed width.
        vh.action.setVisibility(item.actionText != null ? View.VISIBLE : View.GONE);
        if (item.actionTextColor != 0) {
            vh.action.setTextColor(item.actionTextColor);
        }
        vh.arrow.setVisibility(item.arrowDirection != TitleElement.ArrowDirection.none ? View.VISIBLE : View.GONE);
        // Up is drawn by turning the arrow image 180 degrees; down and none set rotation back to 0
        // so a recycled view is not left turned.
        vh.arrow.setRotation(item.arrowDirection == TitleElement.ArrowDirection.up ? 180 : 0);
        // One listener serves both action and arrow and captures this bind's item and position.
        // With no listener set, null is passed, which clears any listener an earlier bind left on
        // the recycled views.
        View.OnClickListener actionClick = actionClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickListener.onItemClick(v, item, position);
            }
        };
        vh.action.setOnClickListener(actionClick);
        vh.arrow.setOnClickListener(actionClick);
    }

    /**
     * Implements DividerOperateInterface so the divider decoration can ask each row for its own
     * divider.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        final TextView title;
        final TextView action;
        final ImageView arrow;
        final Drawable divider;
        /**
         * Written on every bind and read by getDividerDrawable, which ignores its position
         * argument.
         */
        boolean dividerVisible;

        ViewHolder(View itemView, Drawable divider) {
            super(itemView);
            this.divider = divider;
            title = itemView.findViewById(R.id.title_text);
            action = itemView.findViewById(R.id.title_action);
            arrow = itemView.findViewById(R.id.title_arrow);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            // Returning null is how a row opts out of having a divider drawn.
            return dividerVisible ? divider : null;
        }
    }
}
