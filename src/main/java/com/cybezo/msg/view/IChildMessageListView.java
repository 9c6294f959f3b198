/*
 * View callbacks for a child message list: end refresh, mark read, delete by ids.
 */
package com.cybezo.msg.view;

public interface IChildMessageListView {
    void finishRefresh();

    void markMessagesAsRead(long... id);

    void deleteMessages(long... id);
}
