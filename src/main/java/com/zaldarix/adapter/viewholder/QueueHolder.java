/*
 * Binds a queue-status row: the constructor finds the content and cancel text views, and each bind
 * shows the message text and gives the cancel view a listener carrying the row position.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.CancelQueueListener;
import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseHolder;

public final class QueueHolder extends BaseHolder {

    private TextView queueContentView;
    private TextView cancelQueueView;

    public QueueHolder(View view) {
        super(view.getContext());
        this.queueContentView = (TextView) findViewByName(view, "kf5_message_item_queue_content");
        this.cancelQueueView = (TextView) findViewByName(view, "kf5_message_item_cancel_queue");
        // Stores the holder on the row view so code holding the view can get it back with getTag.
        view.setTag(this);
    }

    public void bindMessage(IMMessage message, int pos) {
        this.queueContentView.setText(message.getMessage());
        // A fresh listener on every bind keeps pos current for this call rather than from an
        // earlier bind of the same view.
        this.cancelQueueView.setOnClickListener(new CancelQueueListener(this.context, pos));
    }
}
