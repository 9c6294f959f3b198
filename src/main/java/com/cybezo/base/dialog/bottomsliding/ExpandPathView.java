/*
 * Shows a list of path segments as a one-line breadcrumb. When the segments don't fit the width, a
 * tap switches to a wrapped text of the full path, with an animated height change. setPaths
 * rebuilds one TextView per segment and one " > " separator between neighbours, refreshes the
 * full-path text, then requests layout. Each onMeasure rebuilds the row in pathLayout through
 * layoutPaths (while expanded it only sets overflowed) and caches two heights for the animation:
 * one segment's and the full text's. A click calls toggle only while overflowed is true and no
 * animation is running.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ExpandPathView extends FrameLayout {
    /**
     * Segment strings copied in by setPaths; their count decides between the proportional layout
     * and the first ... last layout.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * One view per segment, in the same order as paths; the same instances are reused across
     * measures, so widths set in an overflowing pass stay on them until setPaths replaces them.
     */
    private List<TextView> pathViews = new ArrayList<>();
    /**
     * Holds paths.size() - 1 separators; separatorViews.get(i) sits between segment i and segment
     * i + 1.
     */
    private List<TextView> separatorViews = new ArrayList<>();
    /**
     * Horizontal single-line row that layoutPaths empties and refills on every collapsed measure.
     */
    LinearLayout pathLayout;
    /**
     * Multi-line view holding all segments joined by " > "; visible only while expanded.
     */
    TextView collapsedPathView;
    /**
     * Single shared link view appended to the row when it overflows; its width is subtracted when
     * space is shared out.
     */
    private TextView expandView;
    private TextView ellipsisView;
    private int textColor = Color.BLACK;
    private int textSize;
    private int linkColor;
    /**
     * Set by layoutPaths when the segments plus separators are wider than the available width;
     * taps are ignored while it is false.
     */
    boolean overflowed = false;
    boolean expanded = false;
    /**
     * True from animation start until end or cancel; blocks further toggles in between.
     */
    boolean animating = false;
    /**
     * Height of one measured segment, used as the one-line height; computed only while it is still
     * 0.
     */
    private int firstItemHeight;
    /**
     * Measured height of the full wrapped text; setPaths resets it to 0 so the next measure
     * computes it again.
     */
    private int collapsedHeight;

    public ExpandPathView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExpandPathView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Width in pixels that the view's paint needs for its current text, without padding;
     * layoutPaths uses it for every width sum.
     */
    private float measureText2(TextView textView) {
        return textView.getPaint().measureText((String) textView.getText());
    }

    /**
     * Creates the link once; later calls only reset its text. The text is empty while expanded and
     * otherwise a leading space plus the expand string, so its measured width depends on the
     * state.
     */
    private TextView createExpandView(Context context, boolean expanded) {
        if (expandView == null) {
            expandView = new TextView(getContext());
            expandView.setTextColor(linkColor);
            expandView.setTextSize(textSize);
            expandView.setSingleLine();
            expandView.setText(expanded ? "" : " " + context.getString(R.string.expand));
            expandView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else {
            expandView.setText(expanded ? "" : " " + context.getString(R.string.expand));
        }
        return expandView;
    }

    /**
     * Its "..." text stands in for the hidden middle segments when there are more than three.
     */
    private TextView createEllipsisView() {
        TextView ellipsisView = new TextView(getContext());
        ellipsisView.setTextColor(textColor);
        ellipsisView.setTextSize(textSize);
        ellipsisView.setSingleLine();
        ellipsisView.setText("...");
        ellipsisView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return ellipsisView;
    }

    private TextView createSeparator() {
        TextView separator = new TextView(getContext());
        separator.setTextColor(textColor);
        separator.setTextSize(textSize);
        separator.setSingleLine();
        separator.setText(" > ");
        separator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return separator;
    }

    /**
     * End ellipsizing together with single line means a segment given a smaller width in
     * layoutPaths is cut with an ellipsis rather than wrapped.
     */
    private TextView createPathView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Joins the segments with " > ", e.g. ["A","B","C"] gives "A > B > C", and an empty list gives
     * "". Colour, size, wrapping and layout params are set only when the view is first created;
     * later calls replace only the text.
     */
    private TextView updateCollapsedPath(List<String> paths) {
        if (collapsedPathView == null) {
            collapsedPathView = new TextView(getContext());
            collapsedPathView.setTextColor(textColor);
            collapsedPathView.setTextSize(textSize);
            collapsedPathView.setSingleLine(false);
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < paths.size(); i++) {
                s.append(paths.get(i));
                if (i < paths.size() - 1) {
                    s.append(" > ");
                }
            }
            collapsedPathView.setText(s.toString());
            collapsedPathView.setVerticalScrollBarEnabled(false);
            collapsedPathView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < paths.size(); i++) {
                s.append(paths.get(i));
                if (i < paths.size() - 1) {
                    s.append(" > ");
                }
            }
            collapsedPathView.setText(s.toString());
        }
        return collapsedPathView;
    }

    /**
     * Collapsing animates from collapsedHeight to firstItemHeight and shows the row again only in
     * onAnimationEnd, so the full text stays on screen while the view shrinks. Expanding flips
     * expanded and the visibilities before it starts, so the full text is already shown while the
     * view grows.
     */
    final void toggle() {
        int heightBefore;
        int heightAfter;
        Animator.AnimatorListener animatorListener;
        if (expanded) {
            heightBefore = collapsedHeight;
            heightAfter = firstItemHeight;
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    expanded = false;
                    pathLayout.setVisibility(View.VISIBLE);
                    collapsedPathView.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        } else {
            expanded = true;
            pathLayout.setVisibility(View.GONE);
            collapsedPathView.setVisibility(View.VISIBLE);
            heightBefore = firstItemHeight;
            heightAfter = collapsedHeight;
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }
        // Both branches animate this view's own height between the two cached values.
        animateHeight(this, heightBefore, heightAfter, animatorListener);
    }

    /**
     * While expanded the row is not rebuilt; overflowed is kept true so a tap can collapse the
     * view again.
     */
    private void measureExpanded(int widthMeasureSpec, int heightMeasureSpec) {
        overflowed = true;
    }

    // Fits the path segments into one line; when they overflow, long segments are
    // truncated (or the middle replaced by "...") and the expand link is appended.
    private void layoutPaths(int widthMeasureSpec, int heightMeasureSpec) {
        // Width available inside the padding; neededWidth adds every segment's text width plus the
        // separators, measuring only the first separator because all separators share the same
        // text.
        float totalWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        float neededWidth = 0;
        List<Float> pathsZoneSizes = new ArrayList<>();
        for (TextView pathView : pathViews) {
            float textWidth = measureText2(pathView);
            pathsZoneSizes.add(textWidth);
            neededWidth += textWidth;
        }
        if (!separatorViews.isEmpty()) {
            neededWidth += measureText2(separatorViews.get(0)) * separatorViews.size();
        }
        // Everything fits, so the row is segment, separator, segment, ... with no link.
        if (neededWidth <= totalWidth) {
            overflowed = false;
            pathLayout.removeAllViews();
            for (int i = 0; i < pathViews.size(); i++) {
                if (i < pathViews.size() - 1) {
                    pathLayout.addView(pathViews.get(i));
                    pathLayout.addView(separatorViews.get(i));
                } else {
                    pathLayout.addView(pathViews.get(i));
                }
            }
        } else {
            overflowed = true;
            // With up to three segments all of them stay. Segments of at most 3 characters keep
            // their natural width, and any other segment narrower than the average left for the
            // long ones is then also treated as short.
            if (paths.size() <= 3) {
                List<Integer> shortItemIndexes = new ArrayList<>();
                for (int i = 0; i < pathViews.size(); i++) {
                    if (pathViews.get(i).getText().length() <= 3) {
                        shortItemIndexes.add(i);
                    }
                }
                float leftWidth = totalWidth;
                for (Integer sortItemIndex : shortItemIndexes) {
                    leftWidth -= pathsZoneSizes.get(sortItemIndex);
                }
                if (!separatorViews.isEmpty()) {
                    leftWidth = leftWidth - measureText2(separatorViews.get(0)) * separatorViews.size();
                }
                leftWidth = leftWidth - measureText2(expandView);
                // Example: a width of 300, minus short segments of 20, two separators of 10 and a
                // link of 40, leaves 220. Two long segments then get an average of 110 each, so a
                // segment measuring 90 joins the short set.
                float avgWidthForLong = leftWidth / (pathsZoneSizes.size() - shortItemIndexes.size());
                for (int i = 0; i < pathsZoneSizes.size(); i++) {
                    if (!shortItemIndexes.contains(i) && pathsZoneSizes.get(i) < avgWidthForLong) {
                        shortItemIndexes.add(i);
                    }
                }
                // The average is recomputed from the full width using the enlarged short set. Long
                // segments get exactly that width; short ones are only capped at it.
                for (Integer sortItemIndex : shortItemIndexes) {
                    totalWidth -= pathsZoneSizes.get(sortItemIndex);
                }
                if (!separatorViews.isEmpty()) {
                    totalWidth = totalWidth - measureText2(separatorViews.get(0)) * separatorViews.size();
                }
                totalWidth = totalWidth - measureText2(expandView);
                float avgWidth = totalWidth / (pathsZoneSizes.size() - shortItemIndexes.size());
                for (int i = 0; i < pathsZoneSizes.size(); i++) {
                    if (!shortItemIndexes.contains(i)) {
                        pathViews.get(i).setWidth((int) avgWidth);
                    } else {
                        pathViews.get(i).setMaxWidth((int) avgWidth);
                    }
                }
                pathLayout.removeAllViews();
                for (int i = 0; i < pathViews.size(); i++) {
                    if (i < pathViews.size() - 1) {
                        pathLayout.addView(pathViews.get(i));
                        pathLayout.addView(separatorViews.get(i));
                    } else {
                        pathLayout.addView(pathViews.get(i));
                    }
                }
            } else {
                // With more than three segments the row shows the first segment, separator, "...",
                // separator, the last segment. half is the width left for each end once the
                // ellipsis, the two separators and the link are taken out. If one end is narrower
                // than half, the other end gets the rest, e.g. half 100 and a first width of 60
                // give the last segment 140; otherwise both ends get half.
                float firstWidth = measureText2(pathViews.get(0));
                float lastWidth = measureText2(pathViews.get(pathViews.size() - 1));
                float half = (totalWidth - measureText2(ellipsisView) - measureText2(separatorViews.get(0)) * 2f - measureText2(expandView)) / 2f;
                if (firstWidth < half) {
                    lastWidth = half - firstWidth + half;
                } else if (lastWidth < half) {
                    firstWidth = half - lastWidth + half;
                } else {
                    firstWidth = half;
                    lastWidth = half;
                }
                pathViews.get(0).setWidth((int) firstWidth);
                pathViews.get(pathViews.size() - 1).setWidth((int) lastWidth);
                pathLayout.removeAllViews();
                pathLayout.addView(pathViews.get(0));
                pathLayout.addView(separatorViews.get(0));
                pathLayout.addView(ellipsisView);
                pathLayout.addView(separatorViews.get(1));
                pathLayout.addView(pathViews.get(pathViews.size() - 1));
            }
            // Every overflowing row ends with the link, after the width sharing that reserved room
            // for it.
            pathLayout.addView(expandView);
        }
    }

    /**
     * Runs a 200 ms int animation from start to end. Each value goes to the update listener
     * ExpandPathViewClosure4, built from this view and the target view. The optional listener
     * tracks animating and finishes the state change.
     */
    private void animateHeight(final View view, int start, int end, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ExpandPathViewClosure4(this, view));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Colours and size are set before any child view is created, because the create methods read
     * them. collapsedPathView starts with empty text because paths is still empty here.
     */
    private void init(Context context) {
        textColor = Color.parseColor("#848484");
        linkColor = Color.parseColor("#6ca2ff");
        textSize = 12;
        pathLayout = new LinearLayout(getContext());
        pathLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pathLayout.setOrientation(LinearLayout.HORIZONTAL);
        collapsedPathView = updateCollapsedPath(paths);
        expandView = createExpandView(context, expanded);
        ellipsisView = createEllipsisView();
        addView(pathLayout);
        addView(collapsedPathView);
        setOnClickListener(new OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap does nothing when the path fits, or while an animation is running.
                if (!overflowed) {
                    return;
                }
                if (animating) {
                    return;
                }
                toggle();
            }
        });
    }

    /**
     * The row is rebuilt before the cached heights are measured, so the first segment is measured
     * with the width it has just been given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            measureExpanded(widthMeasureSpec, heightMeasureSpec);
        } else {
            layoutPaths(widthMeasureSpec, heightMeasureSpec);
        }
        pathLayout.setVisibility(View.INVISIBLE);
        collapsedPathView.setVisibility(View.INVISIBLE);
        // Measured once, from the first segment with an unbounded height spec, and only when that
        // segment has text; setPaths doesn't reset it, so it stays cached across path changes.
        if (firstItemHeight == 0 && !paths.isEmpty() && !TextUtils.isEmpty(pathViews.get(0).getText())) {
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChild(pathViews.get(0), widthMeasureSpec, heightSpec);
            firstItemHeight = pathViews.get(0).getMeasuredHeight();
        }

        // Measured with the real width spec and an unbounded height, so the wrapped text reports
        // its full multi-line height.
        if (collapsedHeight == 0 && !TextUtils.isEmpty(collapsedPathView.getText())) {
            collapsedHeight = collapsedPathView.getMeasuredHeight();
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChild(collapsedPathView, widthMeasureSpec, heightSpec);
            collapsedHeight = collapsedPathView.getMeasuredHeight();

        }

        // Exactly one child is GONE, so the FrameLayout measure below sizes itself from the child
        // that matches the current state.
        if (expanded) {
            pathLayout.setVisibility(View.GONE);
            collapsedPathView.setVisibility(View.VISIBLE);
        } else {
            pathLayout.setVisibility(View.VISIBLE);
            collapsedPathView.setVisibility(View.GONE);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * n paths give n segment views and n - 1 separators, and an empty list gives none. New view
     * instances replace the old ones, so widths set earlier don't carry over. collapsedHeight is
     * cleared here, but firstItemHeight is not.
     */
    public void setPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        pathViews.clear();
        for (int i = 0; i < paths.size(); i++) {
            pathViews.add(createPathView(paths.get(i)));
        }
        separatorViews.clear();
        for (int i = 0; i < paths.size() - 1; i++) {
            separatorViews.add(createSeparator());
        }
        updateCollapsedPath(paths);
        collapsedHeight = 0;
        requestLayout();
    }
}
