package com.cybezo.msg.service

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.api.MessageApi
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.ext.router.ServiceListener
import com.cybezo.model.DataTypes
import com.cybezo.model.coredata.MessageService
import com.cybezo.model.message.Message
import com.cybezo.model.message.MessageType
import com.cybezo.msg.manager.MessageUnReadManager
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.comment.ICommentService
import com.cybezo.service.msg.MsgService
import com.cybezo.service.push.NotificationSender

/**
 * 对外提供MsgService
 */
@Route(path = "/msg/service/MsgServiceImpl")
class MsgServiceImpl : MsgService {
    private lateinit var appContext: Context

    override fun init(context: Context?) {
        appContext = context!!
    }

    override fun getUnreadCount(): Int {
        return MessageUnReadManager.getInstance().unreadCount
    }

    override fun setUnreadCount(count: Int) {
        MessageUnReadManager.getInstance().setUnreadCount(count)
    }

    override fun markAsRead(messageId: Long, callback: ServiceListener<Message>?) {
        val net = MessageApi.markMessagesRead(messageId)
        NetEngine.request(net).enqueue(object : NetCallBack<DataTypes.SimpleResponse> {
            override fun onSuccess(response: DataTypes.SimpleResponse?) {
                if (response != null && response.success) {
                    NotificationSender.cancelNotificationsByTag(appContext, NotificationSender.buildNotificationTag(appContext, messageId))
                    val message = MessageService.getInstance().queryById(messageId)
                    if (message != null) {
                        if (message.messageType !== MessageType.follow) {
                            reduceUnreadCount(message.unReadCount)
                        }
                        message.unReadCount = 0
                        MessageService.getInstance().updateMessage(message)
                        callback?.onSuccess(message)
                    }
                }
            }

            override fun onFailure(e: Exception) {
                callback?.onError(e)
            }
        })
    }

    override fun openMessage(from: Activity, originMsg: Message?, isCollaberExpire: Boolean): Boolean {
        originMsg ?: return false
        val msgType = originMsg.type
        if (TextUtils.isEmpty(msgType)) {
            return false
        }
        if (MessageType.comment.name == msgType) {
            val commentService = ARouter.getInstance()
                    .build("/comment/service/CommentService").navigation() as ICommentService
            commentService.gotoMessageComment(from, originMsg)
        } else if (MessageType.collab.name == msgType) {
            val itemInfoNavi = if (isCollaberExpire) {
                ARouter.getInstance().build("/msg/activity/CollabInfoActivity")
                        .withSerializable("message", originMsg)
            } else {
                AnalysisManager.trackEvent(appContext, EventType.GotoPage_CollabComponment)
                ARouter.getInstance().build("/msg/activity/CollabMessageListActivity")
                        .withSerializable("message", originMsg)
            }
            itemInfoNavi.navigation(from)
        } else if (MessageType.share_link.name == msgType) {//分享消息
            AnalysisManager.trackEvent(appContext, EventType.GotoPage_ShareMessage)
            ARouter.getInstance().build("/share/activity/ReceiverShareInfoActivity")
                    .withSerializable("message", originMsg)
                    .navigation(from)
            markAsRead(originMsg.id)
        } else if (MessageType.review.name == msgType) {
            if (originMsg.most_recent_message is Message.ReviewBundle) {
                AnalysisManager.trackEvent(appContext, EventType.GotoPage_ReviewMessage)
                ARouter.getInstance().build("/review/activity/ReviewCommentListActivity")
                        .withSerializable("message", originMsg)
                        .navigation(from)
            } else if (originMsg.most_recent_message is Message.ReviewProcessBundle) {
                AnalysisManager.trackEvent(appContext, EventType.GotoPage_ReviewMessage)
                ARouter.getInstance().build("/review/activity/ReviewInfoActivity")
                        .withSerializable("message", originMsg)
                        .withLong("review_id", (originMsg.most_recent_message as Message.ReviewProcessBundle).review_id)
                        .navigation(from)
                markAsRead(originMsg.id)
            }
        } else if (MessageType.follow.name == msgType) {
            AnalysisManager.trackEvent(appContext, EventType.GotoPage_ShareMessage)
            ARouter.getInstance().build("/msg/activity/FollowMessageListActivity")
                    .withSerializable("message", originMsg)
                    .navigation(from)
        } else if (MessageType.process_collection.name == msgType) {
            AnalysisManager.trackEvent(appContext, EventType.GotoPage_CollectionMessage)
            ARouter.getInstance().build("/collection/activity/ParticipantCollectionInfoActivity")
                    .withSerializable("message", originMsg)
                    .navigation(from)
        } else if (MessageType.process_collection_notice.name == msgType) {
            AnalysisManager.trackEvent(appContext, EventType.GotoPage_CollectionMessage)
            ARouter.getInstance().build("/collection/activity/OriginatorCollectionInfoActivity")
                    .withSerializable("message", originMsg)
                    .navigation(from)
        } else if (MessageType.behavior_review.name == msgType) {//审批
            markAsRead(originMsg.id)
            ARouter.getInstance().build("/approval/activity/ApprovalInfoActivity")
                    .withSerializable("message", originMsg)
                    .withLong("review_id", (originMsg.most_recent_message as Message.BehaviorReviewBundle).review_id)
                    .navigation(from)
        } else {
            return false
        }
        return true
    }

    override fun clearUnreadCount() {
        MessageUnReadManager.getInstance().clearUnreadCount()
    }

    fun reduceUnreadCount(subCount: Int) {
        MessageUnReadManager.getInstance().decreaseUnreadCount(subCount)
    }

    override fun increaseUnreadCount(count: Int) {
        MessageUnReadManager.getInstance().increaseUnreadCount(count)
    }
}
