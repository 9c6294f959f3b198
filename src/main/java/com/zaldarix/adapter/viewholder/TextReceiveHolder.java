/*
 * Binds a received text row. The constructor looks up the avatar, rich text and date views and,
 * when the shared chat config is set, applies its received text colour, size and link colour. Each
 * bind loads the same agent avatar, renders the message as rich text, attaches a long-press
 * listener tied to the row position, and shows or hides the date by the first-row and 120 gap rule
 * used for system rows.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageTextLongListener;
import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseHolder;
import com.cyvelix.config.ChatAdapterUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.utils.CustomTextView;
import com.cyvelix.utils.ImageLoaderManager;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.RichTextView;

public final class TextReceiveHolder extends BaseHolder {

    private CircleImageView avatarView;
    private RichTextView contentView;
    private TextView dateView;

    /**
     * Read at field initialisation, before the constructor body runs; when null no styling is
     * applied here and null is passed on to setRichText.
     */
    private ChatAdapterUIConfig uiConfig = CYVELIXActivityUIManager.getChatAdapterUIConfig();

    public TextReceiveHolder(View view) {
        super(view.getContext());
        this.avatarView = (CircleImageView) findViewByName(view, "kf5_message_item_with_text_head_img");
        this.contentView = (RichTextView) findViewByName(view, "kf5_message_item_with_text");
        this.dateView = (TextView) findViewByName(view, "kf5_tvDate");

        view.setTag(this);
        if (uiConfig != null) {
            contentView.setTextColor(uiConfig.getReceivedTextColor());
            contentView.setTextSize(uiConfig.getReceivedTextSize());
            contentView.setLinkTextColor(uiConfig.getReceivedLinkColor());
        }
    }

    public void bindMessage(IMMessage message, int pos, IMMessage preMessage) {
        try {
            ImageLoaderManager.getInstance().displayImage("drawable://" + getResourceId("kf5_agent"), avatarView);
            CustomTextView.setRichText(context, contentView, message.getMessage(), uiConfig, 15);
            contentView.setOnLongClickListener(new MessageTextLongListener(context, pos));
            if (pos == 0) {
                if (message.getCreated() < 1) {
                    // A created value below 1 counts as missing, so the current time in seconds is
                    // shown.
                    this.dateView.setText(Utils.formatTime(System.currentTimeMillis() / 1000));
                } else {
                    this.dateView.setText(Utils.formatTime(message.getCreated()));
                }
                this.dateView.setVisibility(View.VISIBLE);
            } else if (preMessage == null || (message.getCreated() - preMessage.getCreated()) <= 120) {
                // Hide the date when the message follows the previous one closely
                this.dateView.setVisibility(View.GONE);
            } else {
                // A gap above 120 shows the date, for example 500 after 300; a null previous
                // message hides it.
                this.dateView.setText(Utils.formatTime(message.getCreated()));
                this.dateView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, leaving the row partly bound.
            e.printStackTrace();
        }
    }
}
