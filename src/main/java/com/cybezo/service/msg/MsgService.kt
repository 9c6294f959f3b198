/*
 * Provider contract for the unread message count, for marking messages read and for opening them.
 * The read callback and the expiry flag default to null and false.
 */
package com.cybezo.service.msg

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.ext.router.ServiceListener
import com.cybezo.model.message.Message

interface MsgService : IProvider {
    fun getUnreadCount(): Int

    fun setUnreadCount(count: Int)

    fun increaseUnreadCount(count: Int)

    fun clearUnreadCount()

    fun markAsRead(messageId: Long, callback: ServiceListener<Message>? = null)

    fun openMessage(from: Activity, originMsg: Message?, isCollaberExpire: Boolean = false): Boolean
}
