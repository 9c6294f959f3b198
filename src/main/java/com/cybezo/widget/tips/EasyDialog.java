/*
 * Shows a tip bubble placed next to an anchor view inside a full-screen translucent Dialog whose
 * window background is the outside colour. Every setter except setOnDismissedListener only stores
 * configuration and returns this for chaining; nothing takes effect until show(). show() wraps the
 * bubble in a new root, computes its margins from the anchor's window location and fades it in.
 * Tapping the bubble runs the click listener and then dismisses; tapping outside dismisses only
 * when cancelOnTouchOutside is set. dismiss() fades the bubble and closes the dialog when the fade
 * ends, which fires the dismissed callback.
 */
package com.cybezo.widget.tips;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 指向某个 View 的提示气泡（引导提示），显示在一层半透明遮罩上
 */
public class EasyDialog {
    /** 气泡在锚点下方 */
    public static final int GRAVITY_BOTTOM = 1;

    /** 提示关闭后的回调 */
    public interface OnEasyDialogDismissed {
        void onDismissed();
    }

    private final Context context;
    /**
     * Reused across show() calls; setLayout swaps its content and setBackgroundColor paints it.
     */
    private final FrameLayout bubble;
    private View anchor;
    private int gravity = GRAVITY_BOTTOM;
    /**
     * Defaults to 0, a fully transparent colour, so the outside shows no tint unless set.
     */
    private int outsideColor;
    private boolean cancelOnTouchOutside = true;
    private boolean matchParentWidth;
    private int marginHorizontal;
    private int marginVertical;
    private long showDuration;
    /**
     * These alphas default to 1, and the durations default to 0, so without the animation setters
     * the bubble appears and disappears without visible fading.
     */
    private float showFromAlpha = 1f;
    private float showToAlpha = 1f;
    private long dismissDuration;
    private float dismissToAlpha = 1f;
    private View.OnClickListener clickListener;
    private OnEasyDialogDismissed dismissedListener;
    /**
     * Created anew by each show(); dismiss() acts only on the most recent one.
     */
    private Dialog dialog;

    public EasyDialog(Context context) {
        this.context = context;
        bubble = new FrameLayout(context);
    }

    public EasyDialog setLayout(View layout) {
        // Any earlier layout is removed, so after this call the bubble holds exactly one child.
        bubble.removeAllViews();
        bubble.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        bubble.setBackgroundColor(color);
        return this;
    }

    /** @param gravity {@link #GRAVITY_BOTTOM} 在锚点下方，其他值在上方 */
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** 出现时在 duration 毫秒内由透明度 fromAlpha 变到 toAlpha */
    public EasyDialog setShowAnimation(long duration, float fromAlpha, float toAlpha) {
        this.showDuration = duration;
        this.showFromAlpha = fromAlpha;
        this.showToAlpha = toAlpha;
        return this;
    }

    /** 消失前在 duration 毫秒内由 fromAlpha 淡到 toAlpha */
    public EasyDialog setDismissAnimation(long duration, float fromAlpha, float toAlpha) {
        this.dismissDuration = duration;
        this.dismissToAlpha = toAlpha;
        return this;
    }

    public EasyDialog setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    public EasyDialog setMatchParentWidth(boolean matchParentWidth) {
        this.matchParentWidth = matchParentWidth;
        return this;
    }

    /** 气泡与屏幕左右边、与锚点之间的距离 */
    public EasyDialog setMargins(int horizontal, int vertical) {
        this.marginHorizontal = horizontal;
        this.marginVertical = vertical;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        this.outsideColor = color;
        return this;
    }

    public EasyDialog setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Not chainable, unlike the other setters; it can be set before or after show() because the
     * dismiss listener reads the field only when it fires.
     */
    public void setOnDismissedListener(OnEasyDialogDismissed listener) {
        this.dismissedListener = listener;
    }

    public void show() {
        FrameLayout root = new FrameLayout(context);
        // The root fills the dialog, so a tap that misses the bubble lands here.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouchOutside) {
                    dismiss();
                }
            }
        });
        // Because the bubble handles its own clicks, taps on it do not reach the root; it always
        // dismisses, after the optional listener.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without an anchor, the bubble sits at the top left, inset by the horizontal margins.
        params.leftMargin = marginHorizontal;
        params.rightMargin = marginHorizontal;
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // The bubble starts at the anchor's left edge but never nearer the left edge than
            // marginHorizontal; for example, anchor x 8 with margin 16 gives 16.
            params.leftMargin = Math.max(marginHorizontal, location[0]);
            if (gravity == GRAVITY_BOTTOM) {
                // Below the anchor: anchor y 200, height 50 and margin 10 give a top of 260.
                params.topMargin = location[1] + anchor.getHeight() + marginVertical;
            } else {
                // Placing the bubble above needs its height, so it is measured unconstrained
                // first; the top is clamped at 0, for example anchor y 100, bubble 150 and margin
                // 10 give max(0, -60) = 0.
                bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                params.topMargin = Math.max(0, location[1] - bubble.getMeasuredHeight() - marginVertical);
            }
        }
        // Detaches the bubble from the previous show's root, since a view that already has a
        // parent cannot be added to another one.
        if (bubble.getParent() instanceof ViewGroup) {
            ((ViewGroup) bubble.getParent()).removeView(bubble);
        }
        root.addView(bubble, params);

        // The translucent no-title theme lets the activity show through, tinted by the window
        // background set below.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(outsideColor));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissedListener != null) {
                    dismissedListener.onDismissed();
                }
            }
        });
        // The start alpha is set before showing so the fade begins from showFromAlpha rather than
        // the alpha left by an earlier show or dismiss.
        bubble.setAlpha(showFromAlpha);
        bubble.animate().alpha(showToAlpha).setDuration(showDuration).start();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if show() was never called or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            bubble.animate().alpha(dismissToAlpha).setDuration(dismissDuration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the dialog can close during the fade, for example via
                    // the back key or an earlier dismiss finishing first.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }).start();
        }
    }
}
