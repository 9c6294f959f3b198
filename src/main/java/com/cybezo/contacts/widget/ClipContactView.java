/*
 * Flow-layout ViewGroup that shows an optional title followed by a comma-separated run of contact
 * names, wrapping to a new row when a name does not fit. setData rebuilds all children: the title
 * at index 0, one UserItemView per shown contact, and an expand or collapse item when there are
 * more than three contacts. onMeasure sets rowHeight, which onLayout then reads, so layout depends
 * on a prior measure pass.
 */
package com.cybezo.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.model.user.Contact;
import com.cybezo.proya.R;

public class ClipContactView extends ViewGroup {
    public String tag = "ClipContactView";
    private int rowHeight;
    String title;
    Contact[] contacts;
    Context context;
    /**
     * Pixel width of the title text, which is subtracted from the width every child may use.
     */
    private int titleWidth = 0;
    private boolean collapsed = false;

    public ClipContactView(Context context) {
        super(context);
        this.setContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void addContactView(Contact contact, boolean hasMore) {
        UserItemView itemView = new UserItemView(this.context);
        itemView.setOnClickListener(new ClipContactView$1(this, contact));
        itemView.bind(contact.getName(), null, 0, hasMore);
        this.addView(itemView);
    }

    private void addCollapseView() {
        UserItemView itemView = new UserItemView(this.context);
        itemView.setOnClickListener(new ClipContactView$3(this));
        itemView.bind(this.getResources().getString(R.string.collapse), R.drawable.vector_list_arrow, -90, false);
        this.addView(itemView);
    }

    private void setExpandString(int personCount) {
        UserItemView itemView = new UserItemView(this.context);
        itemView.setOnClickListener(new ClipContactView$2(this));
        itemView.bind(this.getResources().getString(R.string.deng_count_person, new Object[]{Integer.valueOf(personCount)}), R.drawable.vector_list_arrow, 90, false);
        this.addView(itemView);
    }

    public void setData(String title, Contact[] contacts, boolean collapse) {
        this.collapsed = !collapse;
        this.contacts = contacts;
        this.title = title;
        this.removeAllViews();
        if(title != null) {
            TextView titleView = new TextView(this.context);
            titleView.setTextAppearance(this.context, R.style.Large_Name_Form_Title);
            titleView.setText(title);
            this.addView(titleView);
            // Measured with the title's own paint right away, because onMeasure needs the width.
            this.titleWidth = (int)titleView.getPaint().measureText(title);
        }

        int length = contacts.length;

        // when collapsed only the first three contacts are shown
        for(int i = 0; i < length; ++i) {
            if(i >= 3 && collapse) {
                break;
            }

            // A name gets a trailing comma when more contacts or an expand or collapse item follow
            // it: with 3 contacts only the first two get one, and with 5 every shown name does.
            this.addContactView(contacts[i], length > 3 || i < length - 1);
        }

        // The expand item shows the total number of contacts, for example 5, not the number
        // hidden.
        if(length > 3) {
            if(collapse) {
                this.setExpandString(length);
            } else {
                this.addCollapseView();
            }
        }

    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // countChildren holds this view's width (r - l), which is the limit for wrapping.
        int countChildren = r - l;
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();

        for(int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if(child.getVisibility() != 8) {
                int horizontalMargin = 2;
                int itemWidth = child.getMeasuredWidth();
                int itemHeight = child.getMeasuredHeight();
                // Each child is capped to fit beside the title: with a width of 300 and a
                // titleWidth of 60, a child measured at 250 is laid out 238 wide.
                itemWidth = Math.min(itemWidth, countChildren - this.titleWidth - horizontalMargin);
                // A child that would pass the right edge starts a new row at the left padding, one
                // rowHeight lower.
                if(left + itemWidth > countChildren) {
                    left = this.getPaddingLeft();
                    top += this.rowHeight;
                }

                child.layout(left, top, left + itemWidth, top + itemHeight);
                // No gap is added after the title at index 0, so the first name sits right after
                // it; every other child adds the 2-pixel margin.
                if(this.title == null || i != 0) {
                    left += itemWidth + horizontalMargin;
                } else {
                    left += itemWidth;
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires a width mode other than UNSPECIFIED (0), because the row width comes from the
        // spec size.
        assert View.MeasureSpec.getMode(widthMeasureSpec) != 0;

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
        int count = this.getChildCount();
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        int horizontalMargin = 2;
        int verticalMargin = 2;
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST: under AT_MOST children may use up to the
        // available height, and otherwise their height is UNSPECIFIED.
        int usedHeight = MeasureSpec.getMode(heightMeasureSpec) == Integer.MIN_VALUE ? MeasureSpec.makeMeasureSpec(maxHeight, Integer.MIN_VALUE) : MeasureSpec.makeMeasureSpec(0, 0);
        this.rowHeight = 0;

        for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if(child.getVisibility() != 8) {
                int availableWidth = maxWidth - this.titleWidth;
                int selfControlWidthMaxLength = Integer.MIN_VALUE;
                child.measure(MeasureSpec.makeMeasureSpec(availableWidth, selfControlWidthMaxLength), usedHeight);
                int childWidth = child.getMeasuredWidth();
                childWidth = Math.min(childWidth, maxWidth - this.titleWidth - horizontalMargin);
                // rowHeight is the tallest child so far plus the 2-pixel vertical margin.
                this.rowHeight = Math.max(this.rowHeight, child.getMeasuredHeight() + verticalMargin);
                // Uses the same wrap rule as onLayout; after the loop paddingTop is the top of the
                // last row.
                if(paddingLeft + childWidth > maxWidth) {
                    paddingLeft = this.getPaddingLeft();
                    paddingTop += this.rowHeight;
                }

                if(this.title == null || i != 0) {
                    paddingLeft += childWidth + horizontalMargin;
                } else {
                    paddingLeft += childWidth;
                }
            }
        }

        int unspecifiedMode = 0;
        // Height shrinks to the content when the spec is UNSPECIFIED, or AT_MOST with content
        // below the limit; under EXACTLY it stays the spec size minus padding. For example, two
        // rows with a rowHeight of 40 and no padding give 80.
        if(MeasureSpec.getMode(heightMeasureSpec) == unspecifiedMode || MeasureSpec.getMode(heightMeasureSpec) == Integer.MIN_VALUE && paddingTop + this.rowHeight < maxHeight) {
            maxHeight = paddingTop + this.rowHeight;
        }

        // 5 pixels are added in every mode, giving 85 in that example.
        maxHeight += 5;
        this.setMeasuredDimension(maxWidth, maxHeight);
    }
}
