/*
 * Binds a system notice row: the text is always set, and the date label is shown only on the first
 * row or when the gap to the previous message's created value is more than 120.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseHolder;
import com.cyvelix.utils.Utils;

public final class SystemHolder extends BaseHolder {

    private TextView systemView;
    private TextView dateView;

    public SystemHolder(View view) {
        super(view.getContext());
        this.systemView = (TextView) findViewByName(view, "kf5_message_item_system");
        this.dateView = (TextView) findViewByName(view, "kf5_tvDate");
        view.setTag(this);
    }

    public void bindMessage(IMMessage message, int pos, IMMessage previousMessage) {
        try {
            this.systemView.setText(message.getMessage());
            if (pos == 0) {
                // A created value below 1 counts as missing, so the current time in seconds
                // (milliseconds / 1000) is shown instead.
                if (message.getCreated() < 1) {
                    this.dateView.setText(Utils.formatTime(System.currentTimeMillis() / 1000));
                } else {
                    this.dateView.setText(Utils.formatTime(message.getCreated()));
                }
                this.dateView.setVisibility(View.VISIBLE);
            } else if (previousMessage == null || (message.getCreated() - previousMessage.getCreated()) <= 120) {
                // Hide the date when the message follows the previous one closely
                this.dateView.setVisibility(View.GONE);
            } else {
                // Reached only when the gap exceeds 120: created 1300 after 1100 gives 200, so the
                // date shows, while 1150 after 1100 gives 50 and the date is hidden.
                this.dateView.setText(Utils.formatTime(message.getCreated()));
                this.dateView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the row may stay partly bound.
            e.printStackTrace();
        }
    }
}
