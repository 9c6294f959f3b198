/*
 * View callbacks for the follow list: receive a loaded page with its requested number, and end the
 * loading state.
 */
package com.cybezo.msg.follow;

import com.cybezo.model.DataTypes;
import com.cybezo.msg.view.IChildMessageListView;

public interface IFollowMessageView extends IChildMessageListView {
    void onChildListLoaded(DataTypes.FollowChildListResponse response, int requestPage);

    void hideLoading();
}
