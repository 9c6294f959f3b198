/*
 * Builder-style wrapper around an AlertDialog: each setter changes the wrapped dialog and returns
 * this for chaining, and show and dismiss act on it directly. The left button is the dialog's
 * negative button and the right one the positive, so calling a setter twice for one side replaces
 * that side's button.
 */
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带标题, 内容和左右两个按钮的提示框; 按钮没有监听时点击关闭提示框
 */
public class ChatDialog {
    private final AlertDialog dialog;

    public ChatDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public ChatDialog setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public ChatDialog setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    public ChatDialog setLeftButton(String text, ChatDialog$onClickListener listener) {
        return setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public ChatDialog setRightButton(String text, ChatDialog$onClickListener listener) {
        return setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    private ChatDialog setButton(int which, String text, final ChatDialog$onClickListener listener) {
        dialog.setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                // A listener only adds work to the click; the AlertDialog still closes itself
                // after a button press.
                if (listener != null) {
                    listener.onClick(ChatDialog.this);
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
