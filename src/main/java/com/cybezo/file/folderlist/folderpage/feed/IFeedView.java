package com.cybezo.file.folderlist.folderpage.feed;

import com.cybezo.model.Feed;

import java.util.List;

public interface IFeedView {
    /** 第一页：替换列表 */
    void showFeeds(List<Feed> feeds, long nextTimeStart);

    /** 后续页：加在列表后面 */
    void appendFeeds(List<Feed> feeds, long nextTimeStart);

    void finishRefreshing();

    void onBack();
}
