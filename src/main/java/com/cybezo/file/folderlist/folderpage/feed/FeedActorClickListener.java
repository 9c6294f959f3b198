/*
 * Handles a click on a feed entry's actor. It forwards the feed and the position captured at bind
 * time to the delegate's feedClickListener, reading that listener at click time. The call is made
 * only when a listener is set and the feed has exactly one actor.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.view.View;

import com.cybezo.model.Feed;
import com.cybezo.model.user.User;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

class FeedActorClickListener implements View.OnClickListener {
    final FeedItemDelegate delegate;
    final Feed feed;
    final int position;

    FeedActorClickListener(FeedItemDelegate feedItemDelegate, Feed data, int position) {
        delegate = feedItemDelegate;
        feed = data;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (delegate.feedClickListener != null) {
            List<User> users = feed.getActors();
            if (users != null && users.size() == 1) {
                delegate.feedClickListener.onItemClick(v, feed, position);
            }
        }
    }
}
