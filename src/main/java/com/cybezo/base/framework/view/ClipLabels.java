/*
 * Shows a list of tags as one row of small text labels followed by a count label, hiding the
 * labels that would not fit beside it. setTags or setTagsWithHighlight rebuilds the children: one
 * TextView per tag, then the count view as the last child. onMeasure resets visibility and
 * measures children left to right, hiding the tail once the running width plus a reserved slot
 * reaches 95% of the available width. onLayout then places the visible children, with
 * firstHiddenIndex and countView as the state shared between these steps.
 */
package com.cybezo.base.framework.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.Tag;

import java.util.List;

public class ClipLabels extends ViewGroup {
    private Context context;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Width held back for the count label when deciding whether another tag still fits; init sets
     * it to 100dp.
     */
    private int moreLabelWidth = 0;
    private List<Tag> tags;
    private TextView countView;
    /**
     * Index of the first tag hidden by the latest onMeasure pass, or -1 while every tag fits.
     */
    private int firstHiddenIndex = -1;
    private boolean highlightKeywords;

    public ClipLabels(Context context) {
        super(context);
        init(context);
    }

    public ClipLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipLabels(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only the count label text passes through here. With highlightKeywords set, the text is
     * wrapped in matchedKeywords tags and parsed by SpannableHelper; otherwise it is returned
     * unchanged.
     */
    private CharSequence highlight(String text) {
        return highlightKeywords ? SpannableHelper.parseHighlight(String.format("<matchedKeywords>%s</matchedKeywords>", text)) : text;
    }

    /**
     * Every constructor calls this to reset the shared state and convert the spacings and the
     * reserved width from dp to pixels for this context.
     */
    protected void init(Context context) {
        this.context = context;
        countView = null;
        firstHiddenIndex = -1;
        moreLabelWidth = SystemHelper.dipToPx(context, 100.0F);
        verticalSpacing = SystemHelper.dipToPx(context, 6.0F);
        horizontalSpacing = SystemHelper.dipToPx(context, 6.0F);
    }

    public void setTags(Context context, List<Tag> tags) {
        setTagsWithHighlight(context, tags, false);
    }

    /**
     * Removes all existing children first, so a second call replaces the labels instead of
     * appending. Each tag's own highlighted flag decides how that label is drawn;
     * highlightKeywords only affects the count label. addCountLabel reads tags.size(), so the list
     * must not be null.
     */
    public void setTagsWithHighlight(Context context, List<Tag> tags, boolean highlightKeywords) {
        removeAllViews();
        this.highlightKeywords = highlightKeywords;
        this.tags = tags;
        countView = null;
        firstHiddenIndex = -1;
        int padding6s = SystemHelper.dipToPx(context, 6.0F);
        int padding3s = SystemHelper.dipToPx(context, 3.0F);
        //创建并添加TextViwe
        for (Tag tag : tags) {
            AppCompatTextView aTextView = new AppCompatTextView(context);
            aTextView.setBackgroundResource(R.drawable.file_label_bg);
            // Fixed 18dp height, with the width following the text.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, SystemHelper.dipToPx(context, 18.0F));
            aTextView.setLayoutParams(params);
            aTextView.setPadding(padding6s, 0, padding6s, 0);
            aTextView.setGravity(Gravity.CENTER);
            aTextView.setSingleLine();
            aTextView.setMaxLines(1);
            // The text appearance is applied with the constructor's context, not the context
            // argument.
            aTextView.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
            if (tag.highlighted) {
                SpannableHelper.setHighlightText(aTextView, tag.name);
            } else {
                aTextView.setText(tag.name);
            }
            this.addView(aTextView);
        }
        // Added after the tags so it is the final child, which onMeasure relies on.
        addCountLabel(context);
    }

    /**
     * Builds the count label without the tag background or padding. Its text is labels_count
     * formatted with the number of tags, e.g. 7 for a seven-tag list.
     */
    public void addCountLabel(Context context) {
        AppCompatTextView aTextView = new AppCompatTextView(context);
        aTextView.setSingleLine();
        aTextView.setMaxLines(1);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, SystemHelper.dipToPx(context, 18.0F));
        aTextView.setLayoutParams(params);
        aTextView.setGravity(Gravity.CENTER);
        aTextView.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
        aTextView.setText(highlight(getResources().getString(R.string.labels_count, tags.size())));
        this.addView(aTextView);
        // Kept so onMeasure can tell the count label apart from the tag labels.
        countView = aTextView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();//子元素个数
        final int actualWidth = r - l;//控件实际宽度
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineMaxHeight = 0;//每行的最大高度
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                final int childWidth = childView.getMeasuredWidth();
                final int childHeight = childView.getMeasuredHeight();
                lineMaxHeight = Math.max(childHeight, lineMaxHeight);//找出每行最大高度

                if ((left + childWidth + getPaddingRight()) > actualWidth) {//1.判断当前view是否超出了空间
                    //2.如果超出，换行
                    top += lineMaxHeight + verticalSpacing;//新的top位置
                    lineMaxHeight = childHeight;//新的行，最大高度从当前view开始
                    left = getPaddingLeft();//新的行，从左内边距开始
                }
                //3.布局childView
                childView.layout(left, top, left + childWidth, top + childHeight);
                //4.水平移动view组合左上角
                left += childWidth + horizontalSpacing;
            }
        }
    }

    /**
     * Decides which tags stay visible. Example at density 2 with no padding: a widthSize of 1000
     * gives wrapWidth 950 and a reserved 200px. Tags 300px wide reach 300+200 and then 600+200,
     * both under 950, so the count label stays hidden. The third reaches 900+200 = 1100, which is
     * >= 950, so index 2 onward is hidden and the count label shown, leaving two tags and the
     * count.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With an unspecified width spec this falls back to 100px.
        int widthSize = resolveSize(100, widthMeasureSpec);
        final int count = getChildCount();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int lineMaxHeight = 0;//每行的最大高度
        int allViewHeight = 0;//所有view的高度
        // 95% of the resolved width serves both as the fit limit and as the width this view
        // reports.
        int wrapWidth = (int) (widthSize * 0.95);
        int wrapRealWidth = left;
        firstHiddenIndex = -1;
        // Undoes the hiding from the previous pass. The count label is left as it was, so its
        // visibility carries into the loop below.
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) != countView) {
                getChildAt(i).setVisibility(VISIBLE);
            }
        }
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            // Children hidden earlier in this same loop are skipped, so once the tail is hidden
            // only the count label is still measured.
            if (childView.getVisibility() != GONE) {
                //执行measure后才可以拿到宽高
                childView.measure(getChildMeasureSpec(widthMeasureSpec, 0, childView.getLayoutParams().width),
                        getChildMeasureSpec(heightMeasureSpec, 0, childView.getLayoutParams().height));
                final int childWidth = childView.getMeasuredWidth();
                lineMaxHeight = Math.max(childView.getMeasuredHeight(), lineMaxHeight);
                // The fit test sums only the children's measured widths.
                wrapRealWidth = wrapRealWidth + childWidth;
                //1.判断当前view是否超出了空间
                if (wrapRealWidth + right + moreLabelWidth >= wrapWidth) {
                    //2.如果超出，隐藏后面的标签并显示计数
                    if (firstHiddenIndex < 0) {
                        firstHiddenIndex = i;
                    }
                    // Hides every tag from the first overflowing one up to, but not including, the
                    // last child, then makes that last child, the count label, visible.
                    for (int j = firstHiddenIndex; j < this.getChildCount() - 1; j++) {
                        if (getChildAt(j) != countView)
                            getChildAt(j).setVisibility(GONE);
                    }
                    getChildAt(getChildCount() - 1).setVisibility(VISIBLE);
                } else if (firstHiddenIndex >= (this.getChildCount() - 1) || firstHiddenIndex == -1) {
                    countView.setVisibility(GONE);
                }
                // When even the first tag does not fit, no tag is shown and the count label
                // switches to the include_labels_by_count text.
                if (firstHiddenIndex == 0) {
                    countView.setText(highlight(getResources().getString(R.string.include_labels_by_count, tags.size())));
                }
            }
        }
        // The height covers one row: top padding, the tallest measured child and bottom padding.
        allViewHeight += top + lineMaxHeight + getPaddingBottom();
        final int measuredHeight = resolveSize(allViewHeight, heightMeasureSpec);
        setMeasuredDimension(wrapWidth, measuredHeight);
    }

}
