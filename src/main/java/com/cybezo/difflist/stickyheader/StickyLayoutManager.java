/*
 * Vertical LinearLayoutManager that paints the current group's header over the top of the list. An
 * item decoration added on attach calls drawStickyHeader after each draw; it asks the
 * StickyHeaderHandler for the first visible row's header, finds that header's own row, binds it
 * into one reused holder, and shifts it up as the next group's first row arrives.
 */
package com.cybezo.difflist.stickyheader;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.stickyheader.exposed.StickyHeaderHandler;

/**
 * 竖直列表，当前分组的头部停留在列表顶部，直到被下一个分组的头部推上去
 */

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler handler;
    /**
     * Off-screen holder reused across frames; dropped on detach so the next attach creates one
     * anew.
     */
    private RecyclerView.ViewHolder headerHolder;

    private final RecyclerView.ItemDecoration headerDrawer = new RecyclerView.ItemDecoration() {
        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            drawStickyHeader(canvas, parent);
        }
    };

    public StickyLayoutManager(Context context, StickyHeaderHandler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(headerDrawer);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(headerDrawer);
        headerHolder = null;
        super.onDetachedFromWindow(view, recycler);
    }

    private void drawStickyHeader(Canvas canvas, RecyclerView parent) {
        int first = findFirstVisibleItemPosition();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (first == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        Object header = handler.getStickyHeader(first);
        if (header == null) {
            return;
        }
        int headerPosition = first;
        // The handler must return the same header object for every row of a group, since rows are
        // compared with ==. Example: header row 3 with items 4 to 7 and first visible row 6: the
        // walk stops at 3 once row 2 gives another header.
        while (headerPosition > 0 && handler.getStickyHeader(headerPosition - 1) == header) {
            headerPosition--;
        }
        View headerView = bindHeader(parent, adapter, headerPosition);
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            // Example: a header 60 px high and the next group's first row at top 40 give offset
            // -20, pushing the header up 20 px; a top of 60 or more leaves it at 0.
            if (position > first && handler.getStickyHeader(position) != header) {
                offset = Math.min(0, getDecoratedTop(child) - headerView.getHeight());
                break;
            }
        }
        canvas.save();
        // Top padding is not applied, so the header is drawn from the list's top edge.
        canvas.translate(parent.getPaddingLeft(), offset);
        headerView.draw(canvas);
        canvas.restore();
    }

    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        // A new holder is created only when the header row's view type differs from the cached
        // one.
        if (headerHolder == null || headerHolder.getItemViewType() != viewType) {
            headerHolder = adapter.createViewHolder(parent, viewType);
        }
        // The header is bound again on every draw so it shows its current data.
        adapter.bindViewHolder(headerHolder, position);
        View view = headerHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A fixed layout height is measured exactly; otherwise the view takes its natural height.
        int height = params != null && params.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), height);
        // Laid out at the origin; the canvas translation puts it in place.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
