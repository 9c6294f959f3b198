/*
 * Lays out every adapter item in one pass, left to right, and wraps to a new row whenever the next
 * item would pass the width inside the padding, the way words wrap in a paragraph. onMeasure
 * repeats the same wrapping arithmetic on freshly measured children to report a height, and it
 * takes the full available width. onLayoutChildren then places the views, using the row heights it
 * tracks as it goes.
 */
package com.cybezo.widget.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinebreakLayoutManager extends RecyclerView.LayoutManager {

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// The pre-layout pass is skipped, so no positions are computed for predictive animations.
		if (state.isPreLayout()) {
			return;
		}
		detachAndScrapAttachedViews(recycler);
		// left is the running right edge of the current row, measured from the left padding, and
		// top is the top of the current row.
		int left = 0, top = getPaddingTop();
		int parentWidth = getWidth() - getPaddingRight() - getPaddingLeft();
		int lineHeight = 0;
		for (int i = 0; i < getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			addView(child);
			measureChildWithMargins(child, 0, 0);
			int width = getDecoratedMeasuredWidth(child);
			int height = getDecoratedMeasuredHeight(child);
			left += width;
			// Example with 100 px inside the padding and items 40 px wide: left goes 40, then 80,
			// then 120. Since 120 exceeds 100, the third item starts a new row.
			if (left <= parentWidth) {
				layoutDecorated(child, left + getPaddingLeft() - width, top, left + getPaddingLeft(), top + height);
				// A row is as tall as its tallest item, and that height is what the next wrap
				// advances top by.
				lineHeight = Math.max(lineHeight, height);
			} else {
				if (lineHeight == 0) {
					lineHeight = height;
				}
				top += lineHeight;
				// The left edge works out to the left padding, so the wrapped item opens the new
				// row, and left restarts at that item's width.
				layoutDecorated(child, width + getPaddingLeft() - width, top, width + getPaddingLeft(), top + height);
				lineHeight = height;
				left = width;
			}
		}
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int parentWidth = View.MeasureSpec.getSize(widthSpec) - getPaddingRight() - getPaddingLeft();
		int width = 0, height = 0, lineHeight = 0;
		for (int i = 0; i < getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The rect is not read again; the decoration sizes for the specs below come from the
			// decoration getters.
			Rect decorRect = new Rect();
			calculateItemDecorationsForChild(child, decorRect);

			int childWidthSpec = getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec),
					getLeftDecorationWidth(child) + getRightDecorationWidth(child), layoutParams.width, false);
			int childHeightSpec = getChildMeasureSpec(
					View.MeasureSpec.getSize(heightSpec),
					View.MeasureSpec.getMode(heightSpec),
					getTopDecorationHeight(child) + getBottomDecorationHeight(child),
					layoutParams.height, false);
			child.measure(childWidthSpec, childHeightSpec);

			int w = getDecoratedMeasuredWidth(child);
			int h = getDecoratedMeasuredHeight(child);
			width += w;
			// This uses the same wrap rule as layout: each completed row adds its height, and the
			// height of the last row is added when the dimension is set.
			if (width > parentWidth) {
				width = w;
				height += lineHeight;
				lineHeight = h;
			} else {
				lineHeight = Math.max(lineHeight, h);
			}
		}
		// Width is the full spec size, while height is resolved against heightSpec, so an EXACTLY
		// spec overrides the computed sum.
		setMeasuredDimension(parentWidth + getPaddingRight() + getPaddingLeft(),
				View.resolveSize(height + lineHeight + getPaddingTop() + getPaddingBottom(), heightSpec));
	}
}
