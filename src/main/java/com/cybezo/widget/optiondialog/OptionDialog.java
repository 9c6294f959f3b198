/*
 * The dialog is a full-screen FrameLayout root, dimmed by default, which attach adds on top of a
 * container. The content view sits inside it at the chosen gravity and margins. Whether the dialog
 * is shown is simply whether that root has a parent, so show and dismiss need no other flag. The
 * root's click handler cancels on outside taps. The content is made clickable so its taps do not
 * reach the root, and an optional touch listener lets the content be dragged down to cancel. A
 * user cancel fires onCancel, then onDismiss.
 */
package com.cybezo.widget.optiondialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 显示在 Activity 内容区之上的浮层对话框（底部菜单、下拉菜单等），由 {@link OptionDialogManager} 管理。
 * 子类在 {@link #createContentView} 里给出内容，或直接 {@link #setContentView}。
 */
public class OptionDialog {

    /** 对话框显示、关闭、被用户取消（返回键、点外面）的回调 */
    public interface OnDialogStateChangeListener {
        void onShow();

        void onDismiss();

        void onCancel();
    }

    /**
     * Black at alpha 0x66, which is 102 of 255, or about 40% opacity.
     */
    private static final int DIM_COLOR = 0x66000000;

    private final Context context;
    /**
     * Uses the main looper, so postDelayed runs on the UI thread whichever thread calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout rootView;
    private View contentView;
    private int gravity = Gravity.BOTTOM;
    /**
     * Left, top, right and bottom margins, which attach applies to the content.
     */
    private final int[] contentPadding = new int[4];
    /**
     * Package-private so OptionDialogManager can check it when handling back.
     */
    boolean cancelable = true;
    private boolean outsideCancelable = true;
    private boolean draggable;
    private int dragOverDistance;
    private OnDialogStateChangeListener stateChangeListener;

    public OptionDialog(Context context) {
        this.context = context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(DIM_COLOR);
        // A clickable root catches touches meant for the page below, and lets outside taps reach
        // the click listener.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outsideCancelable) {
                    cancel();
                }
            }
        });
    }

    /**
     * 对话框的内容；默认为 {@link #setContentView} 设置的 View
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // attach calls this on every show, so an override that inflates builds a fresh view each
        // time.
        return contentView;
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }

    /** 内容以外的区域是否压暗 */
    public void setDimBehind(boolean dim) {
        // Only changes the color; touches are still caught unless setTouchThrough is used.
        rootView.setBackgroundColor(dim ? DIM_COLOR : 0);
    }

    /** 内容以外的区域不拦截触摸，下面的页面照常操作 */
    public void setTouchThrough(boolean touchThrough) {
        // A non-clickable root lets touches fall through to the views underneath, and outside taps
        // no longer cancel.
        rootView.setClickable(!touchThrough);
    }

    /** 返回键能否关闭 */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** 点内容以外的区域能否关闭 */
    public void setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
    }

    /** 能否向下拖动内容来关闭 */
    public void setDraggable(boolean draggable) {
        // Read in attach, so set it before showing.
        this.draggable = draggable;
    }

    /** 向上最多能拖出的距离 */
    public void setDragOverDistance(int dragOverDistance) {
        // The drag listener uses it as the most negative translation allowed; at 0 the content
        // cannot move up.
        this.dragOverDistance = dragOverDistance;
    }

    public void setOnDialogStateChangeListener(OnDialogStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void show(OptionDialogManagerImpl owner, String tag) {
        // Registers the dialog under tag in the owner's manager, which first dismisses any other
        // dialog that has the same tag.
        owner.getOptionDialogManager().show(this, tag);
    }

    public boolean isShown() {
        return rootView.getParent() != null;
    }

    /** 在主线程延迟执行，对话框关掉后照常执行 */
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void dismiss() {
        // Makes repeat calls harmless, so onDismiss fires only once per show.
        if (!isShown()) {
            return;
        }
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        if (stateChangeListener != null) {
            stateChangeListener.onDismiss();
        }
    }

    /** 用户取消：关闭并通知取消 */
    void cancel() {
        if (stateChangeListener != null) {
            stateChangeListener.onCancel();
        }
        dismiss();
    }

    void attach(ViewGroup container) {
        // Removes the content from any earlier show before building it again.
        rootView.removeAllViews();
        View content = createContentView(LayoutInflater.from(context), rootView);
        // With no content, nothing is added, so the dialog stays hidden and onShow is not called.
        if (content == null) {
            return;
        }
        // A view kept from setContentView may still sit in an old parent; addView throws unless it
        // is detached first.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Full width and wrapped height, placed by gravity, which defaults to bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
        // Taps on the content are consumed so they do not reach the root's cancel handler.
        content.setClickable(true);
        if (draggable) {
            content.setOnTouchListener(new DragToDismiss());
        }
        rootView.addView(content, params);
        // The root fills the container, covering the whole content area.
        container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (stateChangeListener != null) {
            stateChangeListener.onShow();
        }
    }

    /** 按住内容向下拖过三分之一高度后松手即关闭，否则弹回 */
    private class DragToDismiss implements View.OnTouchListener {
        /**
         * Raw screen Y at touch-down, so the offset is not skewed by the view's own translation.
         */
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    // Returning false lets the content's normal touch handling run; because the
                    // content is clickable, it still receives the later events.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Downward drags follow the finger, and upward drags stop at the limit: with
                    // dragOverDistance 40, moving 100 px up gives -40 and moving 100 px down gives
                    // 100.
                    v.setTranslationY(Math.max(-dragOverDistance, event.getRawY() - downY));
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With a content height of 300 px, the threshold is 100 px: releasing at 120
                    // cancels, and releasing at 80 animates back.
                    if (v.getTranslationY() > v.getHeight() / 3f) {
                        // The position is reset at once, so the next show starts unshifted.
                        v.setTranslationY(0);
                        cancel();
                        // Returning true consumes the release, so the content's own click does not
                        // fire.
                        return true;
                    }
                    v.animate().translationY(0).start();
                    return false;
                default:
                    return false;
            }
        }
    }
}
