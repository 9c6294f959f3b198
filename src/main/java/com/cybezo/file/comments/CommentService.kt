/*
 * Opens the comment list activity for a file, either by file id or from a message. Both paths use
 * request code 32, so the caller's result handler cannot tell them apart by code alone.
 */
package com.cybezo.file.comments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.file.comments.file.FileCommentListActivity
import com.cybezo.model.message.Message
import com.cybezo.service.comment.ICommentService

@Route(path = "/comment/service/CommentService")
class CommentService : ICommentService {

    override fun gotoCommentActivity(activity: Activity, fileId: Long, showItemInfo: Boolean) {
        val intent = Intent(activity, FileCommentListActivity::class.java)
        val bundle = Bundle()
        // The id travels as a primitive long under "FileID", and showItemInfo goes in as a flag.
        bundle.putLong("FileID", fileId)
        bundle.putBoolean("showItemInfo", showItemInfo)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, 32)
        CybezoAnimationUtils.playEnterAnimation(activity)
    }

    override fun gotoMessageComment(activity: Activity, msg: Message) {
        // The analytics event is recorded before the screen opens. This path passes only the
        // message, with neither a file id nor showItemInfo, and plays no enter animation.
        AnalysisManager.trackEvent(activity, EventType.GotoPage_CommentMessage)
        val intent = Intent(activity, FileCommentListActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("message", msg)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, 32)
    }

    override fun init(context: Context?) {

    }
}
