/*
 * ViewGroup that lays out a title bar row: children marked as side items go to the left or right,
 * and centred children get the width left between them. onMeasure first measures the side children
 * and takes the widest. It then gives centred children the remaining width minus that widest side
 * on both sides, and takes the tallest child as the height. onLayout positions each visible child
 * by its align value. The generate and check overrides make every child carry
 * ActionBarTitleLayout$LayoutParams, which both passes cast to without a check.
 */
package com.cybezo.base.actionbar;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ActionBarTitleLayout extends ViewGroup {
    public ActionBarTitleLayout(Context context) {
        super(context);
    }

    public ActionBarTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ActionBarTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Defaults to MATCH_PARENT width and WRAP_CONTENT height, with align 0, so a child added
     * without params is treated as centred and fills the centre space.
     */
    protected ActionBarTitleLayout$LayoutParams createDefaultLayoutParams() {
        return new ActionBarTitleLayout$LayoutParams(-1, -2);
    }

    public ActionBarTitleLayout$LayoutParams createLayoutParams(AttributeSet attrs) {
        return new ActionBarTitleLayout$LayoutParams(this.getContext(), attrs);
    }

    /**
     * Copies only the width and height of the source; align resets to 0.
     */
    protected ActionBarTitleLayout$LayoutParams copyLayoutParams(ViewGroup.LayoutParams vlp) {
        return new ActionBarTitleLayout$LayoutParams(vlp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ActionBarTitleLayout$LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return this.createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return this.createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return this.copyLayoutParams(lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The example below assumes a measured width of 400, padding of 16 on each side, and a widest
     * side child of 48. contentWidth is then 368, the width inside the padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        int contentWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();

        for (int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            if (view.getVisibility() != GONE) {
                ActionBarTitleLayout$LayoutParams lp = (ActionBarTitleLayout$LayoutParams) view.getLayoutParams();

                int left = 0;
                int top = 0;
                // Centred: the example 272-wide centre child gets left = (368 - 272) / 2 + 16 =
                // 64.
                if (lp.align == 0) {
                    left = contentWidth - view.getMeasuredWidth();
                    left /= 2;
                    left += this.getPaddingLeft();
                    top = this.getPaddingTop();
                } else if (lp.align == -1) {
                    left = this.getPaddingLeft();
                    top = this.getPaddingTop();
                } else if (lp.align == 1) {
                    left = contentWidth - view.getMeasuredWidth();
                    top = this.getPaddingTop();
                }

                // The bottom uses this layout's measured height rather than the child's, so each
                // child extends from the top padding to the full height of this view plus that
                // padding.
                view.layout(left, top, left + view.getMeasuredWidth(), top + this.getMeasuredHeight());

            }
        }
    }

    /**
     * Side children are measured first because the space left for centred ones depends on the
     * widest side child. The final width comes from the spec, not from the children: under EXACTLY
     * it is the spec size; otherwise it is the suggested minimum width, capped by the spec under
     * AT_MOST.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = this.getChildCount();
        int sideWidthWithMargin = 0;

        View view;
        int i;
        ActionBarTitleLayout$LayoutParams lp;
        for (i = 0; i < childCount; ++i) {
            view = this.getChildAt(i);
            if (view.getVisibility() != GONE) {
                lp = (ActionBarTitleLayout$LayoutParams) view.getLayoutParams();
                // Every child with a non-zero align counts as a side child and is measured against
                // the full width spec.
                if (lp.align != 0) {
                    this.measureChild(view, widthMeasureSpec, heightMeasureSpec);
                    sideWidthWithMargin = Math.max(view.getMeasuredWidth(), sideWidthWithMargin);
                }
            }
        }

        i = MeasureSpec.getMode(widthMeasureSpec);
        // width left for centered children after reserving the widest side child on both sides
        sideWidthWithMargin = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight() - sideWidthWithMargin * 2;

        for (i = 0; i < childCount; ++i) {
            view = this.getChildAt(i);
            if (view.getVisibility() != GONE) {
                lp = (ActionBarTitleLayout$LayoutParams) view.getLayoutParams();
                if (lp.align == 0) {
                    int pws = 0;
                    // MATCH_PARENT gets exactly the remaining width. With a spec size of 400,
                    // padding of 16 per side and a widest side of 48, that is 400 - 32 - 96 = 272.
                    if (lp.width == -1) {
                        pws = MeasureSpec.makeMeasureSpec(sideWidthWithMargin, MeasureSpec.EXACTLY);
                    } else if (lp.width == -2) {
                        pws = MeasureSpec.makeMeasureSpec(sideWidthWithMargin, MeasureSpec.AT_MOST);
                    } else {
                        // A fixed pixel width is used as is, even if it exceeds the remaining
                        // width.
                        pws = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                    }

                    this.measureChild(view, pws, heightMeasureSpec);
                }
            }
        }


        // The height is the tallest visible child of either kind, plus vertical padding, and at
        // least the suggested minimum height.
        int maxHeight = 0;

        for (i = 0; i < childCount; ++i) {
            view = this.getChildAt(i);
            if (view.getVisibility() != GONE) {
                maxHeight = Math.max(maxHeight, view.getMeasuredHeight());
            }
        }

        maxHeight += this.getPaddingTop() + this.getPaddingBottom();
        maxHeight = Math.max(maxHeight, this.getSuggestedMinimumHeight());
        this.setMeasuredDimension(resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }


}
