/*
 * Callbacks the file comment presenter uses to deliver loaded comments, selected mention users and
 * error-dialog dismissal to the screen.
 */
package com.cybezo.file.comments.file;

import com.cybezo.file.comments.ICommentView;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;

import java.util.List;

public interface IFileCommentView extends ICommentView {
    void showComments(FileItem fileItem, DataTypes.CommentItemBundle bundle);

    void addMentions(List<User> list);

    void onErrorDismissed();
}
