package com.cybezo.model.message;

import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;

import java.util.List;

public class Message$FollowItemBundle extends Message$MessageBundle {
    private static final long serialVersionUID = -563252611843543562L;
    public long message_id;
    public long id;
    public BaseItem item;
    public List<Feed> feeds;
    public boolean has_more_feeds;
    public long deleted;
    public boolean has_read;
    public long updated;
    public long created;
    public long last_feed_created;
}
