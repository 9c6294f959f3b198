/*
 * View callbacks for showing the loading state and for showing a changed comment.
 */
package com.cybezo.process.approval.view

import com.cybezo.model.Comment

interface IApprovalCommentListView {
    fun showLoading()

    fun onCommentChanged(comment: Comment)
}
