/*
 * Lays out the non-GONE children in one horizontal row: hold_left children first, then unflagged
 * children, then hold_right children, each group in child order. onMeasure must run before
 * onLayout. It rebuilds the three shared lists, measures the flagged children against the full
 * parent spec, then measures the unflagged children against the width that the flagged children,
 * margins and padding leave. onLayout walks the same lists with a running x position, so the row
 * is packed left to right and the hold_right group follows the unflagged group directly rather
 * than sitting at the right edge. The android:gravity value sets the row's start x and each
 * child's top.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列子View：先是 hold_left 的View，然后是普通View，最后是 hold_right 的View；
 * 普通View只能使用两侧View剩余的宽度
 */
public class RelyLinearLayout extends ViewGroup {


	/**
	 * Read once from android:gravity, defaulting to Gravity.TOP. getFirstLeft and getChildTop
	 * compare it by exact value, so a combined value such as CENTER_VERTICAL|LEFT matches no
	 * centre case and falls back to top and left placement.
	 */
	private int gravity;

	/**
	 * These lists are rebuilt on every measure pass by classifyChildren and read by measuring,
	 * layout and getFirstLeft; they hold only children that were not GONE at the last measure.
	 */
	private List<View> leftViews  = new ArrayList<>();
	private List<View> rightViews  = new ArrayList<>();
	private List<View> centerViews  = new ArrayList<>();

	public RelyLinearLayout(Context context) {
		this(context, null);
	}

	public RelyLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RelyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.widget_RelyLinearLayout);
		gravity = array.getInteger(R.styleable.widget_RelyLinearLayout_android_gravity, Gravity.TOP);
		array.recycle();
	}

	/**
	 * Returns the child's top edge. With no matching gravity it is topMargin + paddingTop. For
	 * CENTER it is half the free height plus topMargin and paddingTop: height 100 and child 40
	 * with no margin or padding give 30. For BOTTOM the terms cancel to height - childHeight -
	 * bottomMargin - paddingBottom, so 100 - 40 - 4 - 6 = 50. A negative result, from a child
	 * taller than the view, is clamped to 0.
	 */
	private int getChildTop(View child){
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		int offset = 0;
		int height = getMeasuredHeight();
		int spaceHeight;
		switch (gravity) {
			case Gravity.CENTER:
			case Gravity.CENTER_VERTICAL:
				spaceHeight = height - child.getMeasuredHeight();
				offset = spaceHeight / 2;
				break;
			case Gravity.BOTTOM:
				spaceHeight = height - child.getMeasuredHeight();
				offset = spaceHeight - params.topMargin - params.bottomMargin - getPaddingTop() - getPaddingBottom();
				break;
		}
		return Math.max(0, params.topMargin + offset +getPaddingTop());
	}

	/**
	 * Measures the hold_left and hold_right children directly against the parent's specs with zero
	 * used space, so they lose no width to padding, margins or each other. They must be measured
	 * first because measureCenterChildren subtracts their measured widths.
	 */
	private void measureHoldChildren(int widthMeasureSpec, int heightMeasureSpec){
		for(int i=0;i<leftViews.size();i++){
			View child = leftViews.get(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthMeasureSpec, 0, params.width), getChildMeasureSpec(heightMeasureSpec, 0, params.height));
		}
		for(int i=0;i<rightViews.size();i++){
			View child = rightViews.get(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthMeasureSpec, 0, params.width), getChildMeasureSpec(heightMeasureSpec, 0, params.height));
		}
	}

	/**
	 * Sorts the children into the three lists. The count check includes GONE children and throws
	 * when there are fewer than two. A child flagged both ways throws even when GONE; otherwise
	 * GONE children are left out of all lists.
	 */
	private void classifyChildren(){
		leftViews.clear();
		rightViews.clear();
		centerViews.clear();
		int childCount = getChildCount();
		if (childCount<2){
			throw new RuntimeException("RelyLinearLayout should have at least two child view");
		}else{
			for(int i=0;i<childCount;i++){
				View child = getChildAt(i);
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.holdLeft && params.holdRight){
					throw new RuntimeException("hold_left and hold_right could not be true at the same time");
				}
				if (child.getVisibility() != View.GONE) {
					if (params.holdLeft){
						this.leftViews.add(child);
					}else if (params.holdRight){
						this.rightViews.add(child);
					}else{
						this.centerViews.add(child);
					}
				}
			}
		}
	}

	/**
	 * Gives unflagged children the leftover width. usedWidth starts as the hold children's widths
	 * and margins plus this view's horizontal padding. Each unflagged child is measured with that
	 * amount reserved and then adds its own width, so later children get only what earlier ones
	 * left. Example: an exact width of 300, padding of 10 on each side, a left child 50 wide and a
	 * right child 40 wide reserve 110, so a MATCH_PARENT child with no margins is offered 190.
	 */
	private void measureCenterChildren(int widthMeasureSpec, int heightMeasureSpec){
		int usedWidth = 0;
		for(int i=0;i<leftViews.size();i++){
			View leftView = leftViews.get(i);
			LayoutParams params = (LayoutParams) leftView.getLayoutParams();
			usedWidth += leftView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
		}
		for(int i=0;i<rightViews.size();i++){
			View rightView = rightViews.get(i);
			LayoutParams params = (LayoutParams) rightView.getLayoutParams();
			usedWidth += rightView.getMeasuredWidth()+ params.leftMargin + params.rightMargin;
		}
		usedWidth += (getPaddingLeft() + getPaddingRight());
		for(int i=0;i<centerViews.size();i++){
			View child = centerViews.get(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			// The child's margins are reserved before it is measured, so getChildMeasureSpec takes
			// them out of the space it offers.
			usedWidth += params.rightMargin + params.leftMargin;
			child.measure(getChildMeasureSpec(widthMeasureSpec, usedWidth, params.width), getChildMeasureSpec(heightMeasureSpec, 0, params.height));
			usedWidth += child.getMeasuredWidth();
		}

	}



	/**
	 * Places each listed child at its measured size from onMeasure, advancing currentLeft by
	 * leftMargin, the child's width and rightMargin. The left, unflagged and right groups are
	 * placed in that order with no gap between them.
	 */
	private void layoutChildren(){
		int currentLeft = getFirstLeft();
		for(int i=0;i<leftViews.size();i++){
			View child = leftViews.get(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			currentLeft += params.leftMargin;
			int childTop = getChildTop(child);
			child.layout(currentLeft, childTop, currentLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			currentLeft += child.getMeasuredWidth() + params.rightMargin;
		}
		for(int i=0;i<centerViews.size();i++){
			View child = centerViews.get(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			currentLeft += params.leftMargin;
			int childTop = getChildTop(child);
			child.layout(currentLeft, childTop, currentLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			currentLeft += child.getMeasuredWidth() + params.rightMargin;
		}
		for(int i=0;i<rightViews.size();i++){
			View child = rightViews.get(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			currentLeft += params.leftMargin;
			int childTop = getChildTop(child);
			child.layout(currentLeft, childTop, currentLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			currentLeft += child.getMeasuredWidth() + params.rightMargin;
		}
	}

	/**
	 * Returns the x of the first child. For CENTER or CENTER_HORIZONTAL it is half of the measured
	 * width minus all child widths, margins and both paddings: width 300 and content 200 give 50,
	 * with no left padding added on top. Otherwise it is paddingLeft. Content wider than the view
	 * gives a negative value, which is clamped to 0.
	 */
	private int getFirstLeft(){
		int offset = 0;
		int width = getMeasuredWidth();
		int spaceWidth;
		switch (gravity) {
			case Gravity.CENTER:
			case Gravity.CENTER_HORIZONTAL:
				int childWidth = 0;
				for(int i=0;i<leftViews.size();i++){
					View leftView = leftViews.get(i);
					LayoutParams params = (LayoutParams) leftView.getLayoutParams();
					childWidth += leftView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
				}
				for(int i=0;i<centerViews.size();i++){
					View child = centerViews.get(i);
					LayoutParams params = (LayoutParams) child.getLayoutParams();
					childWidth += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
				}
				for(int i=0;i<rightViews.size();i++){
					View rightView = rightViews.get(i);
					LayoutParams params = (LayoutParams) rightView.getLayoutParams();
					childWidth += rightView.getMeasuredWidth()+ params.leftMargin + params.rightMargin;
				}
				childWidth += (getPaddingLeft() + getPaddingRight());
				spaceWidth = width - childWidth;
				offset = spaceWidth / 2;
				break;
			default:
				offset = getPaddingLeft();
				break;
		}
		return Math.max(0, offset);
	}

	/**
	 * Children added without params get WRAP_CONTENT in both directions, with both hold flags
	 * false.
	 */
	protected LayoutParams createDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Converts params from another container into this class's LayoutParams and keeps the margins
	 * when the source has them; generateLayoutParams(ViewGroup.LayoutParams) delegates here.
	 */
	protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof LayoutParams) {
			return new LayoutParams((LayoutParams) p);
		} else if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		} else {
			return new LayoutParams(p);
		}
	}



	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		return copyLayoutParams(lp);
	}

	/**
	 * Child positions come only from the lists and sizes of the last onMeasure; the passed bounds
	 * are not used.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	/**
	 * The order of the three calls matters: classifyChildren fills the lists, and
	 * measureHoldChildren sets the hold widths that measureCenterChildren subtracts. The content
	 * width is the sum of child widths and margins, and the content height is the tallest child
	 * plus its vertical margins; both then have padding added.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		classifyChildren();
		measureHoldChildren(widthMeasureSpec, heightMeasureSpec);
		measureCenterChildren(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = 0;
		int childHeight = 0;
		for(int i=0;i<leftViews.size();i++){
			View leftView = leftViews.get(i);
			LayoutParams params = (LayoutParams) leftView.getLayoutParams();
			childWidth += leftView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			childHeight = Math.max(childHeight,leftView.getMeasuredHeight()+ params.topMargin + params.bottomMargin);
		}
		for(int i=0;i<centerViews.size();i++){
			View child = centerViews.get(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			childWidth += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			childHeight = Math.max(childHeight,child.getMeasuredHeight()+ params.topMargin + params.bottomMargin);
		}
		for(int i=0;i<rightViews.size();i++){
			View rightView = rightViews.get(i);
			LayoutParams params = (LayoutParams) rightView.getLayoutParams();
			childWidth += rightView.getMeasuredWidth()+ params.leftMargin + params.rightMargin;
			childHeight = Math.max(childHeight,rightView.getMeasuredHeight()+ params.topMargin + params.bottomMargin);
		}
		childWidth += getPaddingLeft();
		childWidth += getPaddingRight();
		childHeight += getPaddingTop();
		childHeight += getPaddingBottom();

		int resultWidth;
		int resultHeight;

		// EXACTLY takes the spec size. AT_MOST and UNSPECIFIED both take the content size, which
		// is not capped at the AT_MOST limit.
		if(widthMode == MeasureSpec.EXACTLY){
			resultWidth = widthSize;
		}else if(widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED){
			resultWidth = childWidth;
		}else{
			resultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		}
		if(heightMode == MeasureSpec.EXACTLY){
			resultHeight = heightSize;
		}else if(heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
			resultHeight = childHeight;
		}else{
			resultHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		}
		setMeasuredDimension(resultWidth, resultHeight);

	}

	/**
	 * Margin layout params that also carry the hold_left / hold_right flags of a child.
	 */
	public static class LayoutParams extends MarginLayoutParams {

		/**
		 * At most one of these may be true; classifyChildren throws when both are.
		 */
		public boolean holdLeft;
		public boolean holdRight;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Reads hold_left and hold_right from the container's styleable, each defaulting to false,
		 * on top of the standard width, height and margin attributes.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.widget_RelyLinearLayout);
			holdLeft = array.getBoolean(R.styleable.widget_RelyLinearLayout_widget_hold_left, false);
			holdRight = array.getBoolean(R.styleable.widget_RelyLinearLayout_widget_hold_right, false);
			array.recycle();
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}


		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

	}

}
