/*
 * Declares ARouter-provided entry points for opening comments, either by a numeric id or from a
 * Message.
 */
package com.cybezo.service.comment

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.message.Message

interface ICommentService : IProvider {
    companion object

    fun gotoCommentActivity(activity: Activity, id: Long, isNeedActiveView:Boolean)

    fun gotoMessageComment(activity: Activity, message: Message)
}
