/*
 * A long press copies the pressed TextView's text to the clipboard and shows a short toast.
 */
package com.zaldarix.adapter.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 长按消息文字: 复制到剪贴板
 */
public class MessageTextLongListener implements View.OnLongClickListener {
    private final Context context;

    public MessageTextLongListener(Context context, int position) {
        this.context = context;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The view must be a TextView; the clip label is null.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextView) view).getText().toString()));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no other long-click handling follows.
        return true;
    }
}
