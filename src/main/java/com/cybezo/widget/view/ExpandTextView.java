/*
 * Shows text in a frame that, when it runs past maxLines lines, is replaced by a truncated copy
 * ending in an ellipsis and a highlighted "view all" label, and a click on the frame animates its
 * height while swapping in the full text plus a highlighted collapse label. setText stores the
 * text and posts setTextInternal, which needs the laid-out width to count lines with a
 * StaticLayout and build both spannable versions. toggleExpand picks the target height and text
 * from expanded, and animateHeight drives the frame's layout height. animating is changed only by
 * animation listeners, and expanded only by those listeners and setText.
 */
package com.cybezo.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ExpandTextView extends FrameLayout {
    //控件
    AppCompatTextView textView;
    private int textSize;
    private int textColor;//字体大小颜色
    private String viewAllText;
    private String collapseText;

    /**
     * collapsedHeight is set by setTextInternal; fullHeight is captured from the text view's
     * height when an expand starts.
     */
    private int collapsedHeight;
    private int fullHeight;
    private int maxLines = 2;//最高显示多少行

    //文本
    String text;
    SpannableString expandedText;
    SpannableString truncatedText;

    //状态标志位
    boolean expanded = false;
    /**
     * True only when the last measured text needed more than maxLines lines; clicks do nothing
     * otherwise.
     */
    boolean overflowing = false;
    boolean animating = false;

    public ExpandTextView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both branches finish the state change in onAnimationEnd, so expanded keeps the old state
     * while the animation runs; a cancelled animation only clears animating and leaves expanded
     * and the shown text as they were.
     */
    final void toggleExpand() {
        Animator.AnimatorListener listener = null;
        int animateToHeight = collapsedHeight;
        if (expanded) {
            animateToHeight = fullHeight;
            listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The truncated text is swapped back only after the height animation finishes,
                    // so the full text stays visible while the height changes.
                    textView.setText(truncatedText);
                    animating = false;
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
            // Records the text view's height while it still shows the truncated text, before the
            // longer text is set; the other branch later animates back to this value.
            fullHeight = textView.getHeight();
            textView.setText(expandedText);
            animateToHeight = collapsedHeight;
            listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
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
        animateHeight(this, animateToHeight, listener);
    }

    private void initViews(Context context) {
        textSize = 12;
        textColor = Color.parseColor("#4e5660");
        textView = new AppCompatTextView(context);
        textView.setVerticalScrollBarEnabled(false);
        textView.setHorizontalScrollBarEnabled(false);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);

        viewAllText = context.getString(R.string.widget_view_all);
        collapseText = context.getString(R.string.widget_collapse);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(textView, lp);

        // Clicks toggle only when the text overflows, and are dropped while an animation runs so a
        // second animator is not started midway.
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (overflowing) {
                    if (animating) {
                        return;
                    }
                    toggleExpand();
                }
            }
        });
    }

    /**
     * Animates from the view's current pixel height to "to" over 200 ms, writing each value into
     * the layout params so the parent lays the view out again; the final fixed height stays until
     * setText restores WRAP_CONTENT.
     */
    private void animateHeight(final View view, int to, @Nullable Animator.AnimatorListener listener) {
        ValueAnimator anim = ValueAnimator.ofInt(view.getHeight(), to);
        int mDuration = 200;
        anim.setDuration(mDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
            }
        });
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    /**
     * Must run after layout, since the width comes from the text view's width minus this frame's
     * horizontal padding; the StaticLayout counts lines at that width with no extra spacing or
     * font padding.
     */
    final void setTextInternal(String text) {
        TextPaint paint = textView.getPaint();
        int target = textView.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        StaticLayout staticLayout = new StaticLayout(text, paint, target, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int allLinesCount = staticLayout.getLineCount();
        if (allLinesCount > maxLines) {
            overflowing = true;

            //展开状态
            String expandedText = text + "  " + collapseText;//完整文本
            this.expandedText = new SpannableString(expandedText);
            this.expandedText.setSpan(new ForegroundColorSpan(Color.parseColor("#6ca2ff")), expandedText.length() - collapseText.length(), expandedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //折叠状态
            int maxLineTextEndIndex = staticLayout.getLineStart(maxLines) - 1;

            int viewAllTextLength = viewAllText.length();
            String truncatedText = null;

            int space = "...".length() + 2;
            int minPrintedLength = viewAllTextLength + space;
            // Example: end index 39 and a 4-character label give substring(0, 39 - 4 - 3 - 2) = 30
            // characters, plus 3 dots and the label, 37 in all; Math.max keeps the end from going
            // negative. Short texts keep every character before the suffix.
            if (text.length() > minPrintedLength) {
                truncatedText = text.substring(0, Math.max(0, maxLineTextEndIndex - viewAllTextLength - "...".length() - 2)) + "..." + viewAllText;
            } else {
                truncatedText = text + "..." + viewAllText;
            }

            this.truncatedText = new SpannableString(truncatedText);
            this.truncatedText.setSpan(new ForegroundColorSpan(Color.parseColor("#6ca2ff")), truncatedText.length() - viewAllTextLength, truncatedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(this.truncatedText);
            // Takes the height of the layout built from the full, untruncated text.
            collapsedHeight = staticLayout.getHeight();
        } else {
            overflowing = false;
            textView.setText(text);
        }
        invalidate();
    }

    /**
     * Resets expanded so a new text starts collapsed, posts the measuring so it runs after pending
     * layout, and puts the height back to WRAP_CONTENT in case an animation left a fixed height;
     * the frame must already have layout params, as when added to a parent.
     */
    public void setText(String text) {
        this.text = text;
        expanded = false;
        post(new Runnable() {
            @Override
            public void run() {
                setTextInternal(ExpandTextView.this.text);
            }
        });
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);

    }

}
