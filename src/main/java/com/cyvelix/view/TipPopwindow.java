/*
 * Shows a PopupWindow with two tappable text views below an anchor view and reports which one was
 * tapped. The constructor inflates the layout and configures the window once. show opens it
 * right-aligned under the anchor unless it is already open, and any click on the two options
 * notifies the listener and then closes the window.
 */
package com.cyvelix.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvelix.utils.ResourceIDFinder;

/**
 * 带两个选项的弹出窗口
 */
public class TipPopwindow implements View.OnClickListener {

    /**
     * Package-visible so the dismiss listener can reach it.
     */
    PopupWindow popupWindow;
    private TextView textView1;
    private TextView textView2;
    private View anchorView;
    private View contentView;
    private TipPopwindow$onPopwindowClickListener listener;

    public TipPopwindow(Context context, View anchorView, TipPopwindow$onPopwindowClickListener listener) {
        this.anchorView = anchorView;
        this.listener = listener;
        popupWindow = new PopupWindow();
        contentView = LayoutInflater.from(context).inflate(ResourceIDFinder.getLayoutId("kf5_chat_popwindow"), null, false);
        textView1 = (TextView) contentView.findViewById(ResourceIDFinder.getViewId("kf5_textview1"));
        textView2 = (TextView) contentView.findViewById(ResourceIDFinder.getViewId("kf5_textview2"));
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        // Fixed width of 400 pixels; show depends on it to compute the horizontal offset.
        popupWindow.setWidth(400);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a touch outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new TipPopwindow$1(this));
        popupWindow.setAnimationStyle(ResourceIDFinder.getStyleId("kf5popwindow_anim_style"));
        popupWindow.setContentView(contentView);
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            // Aligns the popup's right edge 5 pixels left of the anchor's right edge: with an
            // anchor width of 100, xOffset is -(400 - 100 + 5) = -305.
            int xOffset = -(popupWindow.getWidth() - anchorView.getWidth() + 5);
            popupWindow.showAsDropDown(anchorView, xOffset, 5);
            if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAsDropDown", "(Landroid/view/View;II)V",
                    "android/widget/PopupWindow")) {
                VdsAgent.showAsDropDown(popupWindow, anchorView, xOffset, 5);
            }
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Views other than the two options send no event but still reach dismiss below.
        if (v == textView1) {
            if (listener != null) {
                listener.onPopwindowClick(1);
            }
        } else if (v == textView2) {
            if (listener != null) {
                listener.onPopwindowClick(2);
            }
        }
        dismiss();
    }

}
