/*
 * Adds the callbacks the collab presenter needs to the child message list view: replace or append
 * a page, leave loading or error state, open a folder, and redraw one item.
 */
package com.cybezo.msg.collab;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.msg.view.IChildMessageListView;

public interface ICollabMessageListView extends IChildMessageListView {
    void showMessages(DataTypes.CollabMsgBundle data);

    void appendMessages(DataTypes.CollabMsgBundle data);

    void hideLoading();

    void onLoadError();

    void openFolder(FolderItem file);

    void updateItem(Message.CollabItemBundle bundle);
}
