/*
 * Shows a text block that, when it measures more than maxLines lines, is clipped with an end
 * ellipsis and followed by a row holding a label and an arrow; a click on the text or the row
 * animates the text's height between maxLines and the full line count. setText measures the line
 * count in a posted runnable after layout, stores it in lineCount and fixes the text height.
 * toggleExpand uses lineCount and maxLines, each multiplied by the line height, as its animation
 * targets. While autoCollapse is off, setText only shows the text, and suspendAutoCollapse
 * refreshes the row and releases the fixed height.
 */
package com.cybezo.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.ext.utils.SystemHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ExpandableTextView extends LinearLayout {
    /**
     * Set by the height animators' listeners; both click handlers ignore clicks while it is true.
     */
    boolean animating;
    private boolean expanded;
    private String text;
    TextView contentView;
    TextView actionText;
    ImageView arrowIcon;
    LinearLayout actionRow;
    /**
     * Lines kept when collapsed, and the collapsed height factor: a 40 px line height gives an 80
     * px collapsed text.
     */
    int maxLines = 2;
    /**
     * When false, setText skips measuring and collapsing; changed by suspendAutoCollapse and
     * resumeAutoCollapse.
     */
    private boolean autoCollapse = true;
    boolean showIcon = true;
    private int textColor;

    VectorDrawableCompat arrowDownDrawable;//展开图标
    VectorDrawableCompat arrowUpDrawable;

    /**
     * Set by setText's posted measurement when the text overflows; toggleExpand multiplies it by
     * the line height to get the expanded height.
     */
    int lineCount;//全部文本行数

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    private int textSize;

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);

        textSize = 14;
        textColor = Color.parseColor("#8894a1");
        contentView = new TextView(context);

        contentView.setTextSize(textSize);
        contentView.setTextColor(textColor);

        contentView.setVerticalScrollBarEnabled(false);
        contentView.setHorizontalScrollBarEnabled(false);

        // The label and arrow row sits below the text in this vertical layout and is a click
        // target of its own.
        actionRow = new LinearLayout(context);
        LayoutParams lp_view = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        actionRow.setLayoutParams(lp_view);

        actionText = new TextView(context);
        actionText.setTextColor(Color.parseColor("#8894a1"));
        actionText.setTextSize(12);
        ViewGroup.LayoutParams lp_text = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        actionRow.addView(actionText, lp_text);

        arrowIcon = new ImageView(context);
        // The arrow is a 10 dp square, 6 dp right of the label and vertically centred in the row.
        LayoutParams lp_image = new LayoutParams(SystemHelper.dipToPx(context, 10f), SystemHelper.dipToPx(context, 10f));
        lp_image.leftMargin = SystemHelper.dipToPx(context, 6f);
        lp_image.gravity = Gravity.CENTER_VERTICAL;
        arrowIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        actionRow.addView(arrowIcon, lp_image);


        addView(contentView);
        addView(actionRow);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!animating) {
                    toggleExpand();
                }
            }
        });
        actionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!animating) {

                    toggleExpand();
                }
            }
        });
        // Set here from showIcon, then overridden by each setText made while autoCollapse is on.
        actionRow.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        // create can return null, so each tint is guarded and later code falls back to
        // setImageResource with the same drawable id.
        arrowDownDrawable = VectorDrawableCompat.create(getResources(), R.drawable.widget_vector_arrow_down, getContext().getTheme());
        if (arrowDownDrawable != null) {
            arrowDownDrawable.setTint(Color.parseColor("#b1c3d4"));
        }
        arrowUpDrawable = VectorDrawableCompat.create(getResources(), R.drawable.widget_vector_arrow_up, getContext().getTheme());
        if (arrowUpDrawable != null) {
            arrowUpDrawable.setTint(Color.parseColor("#b1c3d4"));
        }
    }

    /**
     * Same mechanism as a 300 ms height animator: each value is written into the view's layout
     * params, and the final fixed height stays there afterwards.
     */
    private void animateHeight(final View view, int to, @Nullable Animator.AnimatorListener listener) {
        ValueAnimator anim = ValueAnimator.ofInt(view.getHeight(), to);
        int mDuration = 300;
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
     * expanded flips as soon as the animation is started, not in onAnimationEnd, so the label and
     * arrow lag behind the flag until the end. Example: line height 40 px, maxLines 2 and
     * lineCount 5 animate between 80 px and 200 px.
     */
    final void toggleExpand() {
        if (expanded) {
            animateHeight(contentView, contentView.getLineHeight() * maxLines, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Lines are clamped and the ellipsis restored only after shrinking finishes,
                    // so the full text stays drawn while the height decreases.
                    contentView.setMaxLines(maxLines);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                    actionText.setText(getContext().getString(R.string.widget_view_all));
                    if (showIcon) {
                        if (arrowDownDrawable != null) {
                            arrowIcon.setImageDrawable(arrowDownDrawable);
                        } else {
                            arrowIcon.setImageResource(R.drawable.widget_vector_arrow_down);
                        }
                    }
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            expanded = false;
        } else {
            // The full text and unlimited lines are set before animating, so extra lines appear as
            // the height grows instead of staying hidden by the line limit.
            contentView.setText(text);
            contentView.setMaxLines(Integer.MAX_VALUE);
            animateHeight(contentView, contentView.getLineHeight() * lineCount, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    actionText.setText(getContext().getString(R.string.widget_collapse));
                    if (showIcon) {
                        if (arrowUpDrawable != null) {
                            arrowIcon.setImageDrawable(arrowUpDrawable);
                        } else {
                            arrowIcon.setImageResource(R.drawable.widget_vector_arrow_up);
                        }
                    }
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            expanded = true;
        }
    }

    //暂时关闭自动折叠的功能
    public void suspendAutoCollapse() {
        autoCollapse = false;
        // Posted so it runs after pending layout; the label and arrow are refreshed only when
        // showIcon is set, but the height is reset to WRAP_CONTENT either way so the text is no
        // longer held at a clipped or animated height.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (showIcon) {
                    if (expanded) {
                        actionText.setText(getContext().getString(R.string.widget_collapse));
                        if (arrowUpDrawable != null) {
                            arrowIcon.setImageDrawable(arrowUpDrawable);
                        } else {
                            arrowIcon.setImageResource(R.drawable.widget_vector_arrow_up);
                        }
                    } else {
                        actionText.setText(getContext().getString(R.string.widget_view_all));
                        if (arrowDownDrawable != null) {
                            arrowIcon.setImageDrawable(arrowDownDrawable);
                        } else {
                            arrowIcon.setImageResource(R.drawable.widget_vector_arrow_down);
                        }
                    }
                }
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setLayoutParams(lp);
            }
        });
    }

    public void resumeAutoCollapse() {
        // Takes effect on the next setText; the current text keeps its lines and height.
        autoCollapse = true;
    }


    public void setText(String text) {
        // Without auto-collapse the text is shown as is: no measuring, and the row's visibility
        // and the text's line limit and height are not touched.
        if (!autoCollapse) {
            this.text = text;
            if (TextUtils.isEmpty(this.text)) {
                contentView.setVisibility(GONE);
                return;
            }
            contentView.setVisibility(VISIBLE);
            contentView.setText(text);
            return;
        }
        this.text = text;
        // Null or empty text hides both the text and the row.
        if (TextUtils.isEmpty(this.text)) {
            contentView.setVisibility(View.GONE);
            actionRow.setVisibility(GONE);
            return;
        }

        contentView.setVisibility(VISIBLE);
        // Lines are unlimited before the text is set so the posted getLineCount reports the full
        // count, not a clipped one.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);

        expanded = false;

        contentView.post(new Runnable() {
            @Override
            public void run() {
                // A zero line count with non-empty text means no layout has happened yet; the
                // runnable gives up and the text stays at unlimited lines until the next setText.
                if (contentView.getLineCount() == 0 && !TextUtils.isEmpty(contentView.getText())) {
                    return;
                }
                // Text that fits needs no row, takes its natural height and stops taking clicks.
                if (contentView.getLineCount() <= maxLines) {
                    actionRow.setVisibility(GONE);
                    ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentView.setLayoutParams(lp);
                    contentView.setClickable(false);
                    return;
                }
                lineCount = contentView.getLineCount();
                contentView.setMaxLines(maxLines);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                actionText.setText(getContext().getString(R.string.widget_view_all));
                if (showIcon) {
                    if (arrowDownDrawable != null) {
                        arrowIcon.setImageDrawable(arrowDownDrawable);
                    } else {
                        arrowIcon.setImageResource(R.drawable.widget_vector_arrow_down);
                    }
                }
                actionRow.setVisibility(VISIBLE);
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                // Fixes the collapsed height at line height times maxLines, the same value
                // toggleExpand animates back to.
                lp.height = contentView.getLineHeight() * maxLines;
                contentView.setLayoutParams(lp);
                contentView.setClickable(true);
            }
        });
    }

    /**
     * Only the main text changes; the label keeps its own colour and size.
     */
    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTextSize(int size) {
        // The size is in scaled pixels, as TextView.setTextSize takes it.
        contentView.setTextSize(size);
    }
}
