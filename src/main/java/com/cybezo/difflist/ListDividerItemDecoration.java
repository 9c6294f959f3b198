/*
 * Item decoration that draws, after each row, the divider its ViewHolder supplies: getDivider
 * decides per row, getItemOffsets reserves that divider's size below the row (vertical) or to its
 * right (horizontal), and onDraw paints it into that gap. A row gets none when it has no adapter
 * position, is last and drawLastDivider is off, is not a DividerOperateInterface, or is followed
 * by a PreviousDividerInterface row.
 */
package com.cybezo.difflist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每一行的分割线由它的 ViewHolder（{@link DividerOperateInterface}）给出，画在该行之后
 */

public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Compared against LinearLayoutManager.VERTICAL; any other value is laid out as horizontal.
     */
    private final int orientation;
    private final boolean drawLastDivider;

    /**
     * Defaults to a vertical list with no divider after the last row.
     */
    public ListDividerItemDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * @param drawLastDivider whether the last row draws its divider too
     */
    public ListDividerItemDecoration(Context context, int orientation, boolean drawLastDivider) {
        this.orientation = orientation;
        this.drawLastDivider = drawLastDivider;
    }

    private Drawable getDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Example: with 5 items and drawLastDivider false, position 4 gets no divider.
        if (position == RecyclerView.NO_POSITION || adapter == null
                || (!drawLastDivider && position == adapter.getItemCount() - 1)) {
            return null;
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (!(holder instanceof DividerOperateInterface)
                || parent.findViewHolderForAdapterPosition(position + 1) instanceof PreviousDividerInterface) {
            return null;
        }
        return ((DividerOperateInterface) holder).getDividerDrawable(position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Drawable divider = getDivider(parent, view);
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Space equal to the divider's intrinsic size is reserved after the row, so onDraw
            // paints into a gap rather than over the next row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = getDivider(parent, child);
            if (divider == null) {
                continue;
            }
            // Translation is added so the divider follows rows moved by item animations.
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            if (orientation == LinearLayoutManager.VERTICAL) {
                int bottom = child.getBottom() + Math.round(child.getTranslationY());
                // Example: a row with bottom 300, no translation, and a divider 2 px high gets
                // bounds from 300 to 302, exactly the gap getItemOffsets left.
                divider.setBounds(left, bottom, left + child.getWidth(), bottom + divider.getIntrinsicHeight());
            } else {
                int right = child.getRight() + Math.round(child.getTranslationX());
                // Horizontal case mirrors this: the divider spans the row's height, starting at
                // its right edge.
                divider.setBounds(right, top, right + divider.getIntrinsicWidth(), top + child.getHeight());
            }
            divider.draw(canvas);
        }
    }

    /**
     * A ViewHolder that gives the divider drawn after its row (null for none).
     */
    public interface DividerOperateInterface {

        /**
         * position is the row's adapter position; returning null also drops the space reserved
         * after the row.
         */
        Drawable getDividerDrawable(int position);
    }

    /**
     * A ViewHolder whose row stands for the divider of the row before it, which then draws none.
     */
    public interface PreviousDividerInterface {
    }
}
