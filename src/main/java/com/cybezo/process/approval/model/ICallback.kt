package com.cybezo.process.approval.model

/**
 * 审批模块 model 层的回调
 */
interface ICallback<T> {
    fun onSuccess(result: T)

    fun onError(e: Exception)
}
