/*
 * View callbacks for an added or posted comment, which may be null, and for inserting mentioned
 * users.
 */
package com.cybezo.process.approval.view

import com.cybezo.model.Comment
import com.cybezo.model.user.User

interface IApprovalCommentView {
    fun onCommentAdded(comment: Comment?)

    fun onCommentSuccess(comment: Comment?)

    fun insertMentions(list: List<User>?)
}
