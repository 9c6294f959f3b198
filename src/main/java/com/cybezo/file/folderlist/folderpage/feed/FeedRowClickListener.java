/*
 * Handles a click on a feed row by passing the feed and its bound position to the delegate's
 * singleActorClickListener, read at click time. Nothing happens while that listener is unset.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.view.View;

import com.cybezo.model.Feed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class FeedRowClickListener implements View.OnClickListener {
    final FeedItemDelegate delegate;
    final Feed feed;
    final int position;

    FeedRowClickListener(FeedItemDelegate feedItemDelegate, Feed data, int position) {
        delegate = feedItemDelegate;
        feed = data;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (delegate.singleActorClickListener != null) {
            delegate.singleActorClickListener.onItemClick(v, feed, position);
        }
    }
}
