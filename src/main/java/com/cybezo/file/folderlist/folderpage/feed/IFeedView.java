/*
 * View that the feed presenter drives. Pages arrive with the start time of the next page, and
 * finishRefreshing then ends the indicators.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import com.cybezo.file.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.model.Feed;

import java.util.List;

public interface IFeedView extends IJumpPreviewView {
    /** 第一页：替换列表 */
    void showFeeds(List<Feed> feeds, long nextTimeStart);

    /** 后续页：加在列表后面 */
    void appendFeeds(List<Feed> feeds, long nextTimeStart);

    void finishRefreshing();

    void onBack();
}
