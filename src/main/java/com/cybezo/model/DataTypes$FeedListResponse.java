package com.cybezo.model;

import java.util.List;

public  class DataTypes$FeedListResponse extends DataTypes$SimpleResponse {
    public List<Feed> feeds;
    public long time_start;
}
