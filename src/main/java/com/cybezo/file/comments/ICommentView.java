/*
 * Callbacks a comment screen receives after a comment is created or deleted.
 */
package com.cybezo.file.comments;

import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;

public interface ICommentView {
    void onCommentCreated(DataTypes.CreateCommentResponse comment);

    void onCommentDeleted(Comment comment);
}
