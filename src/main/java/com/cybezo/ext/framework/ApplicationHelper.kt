package com.cybezo.ext.framework

import android.content.Context

/**
 * 进程内可随处取得的 Application Context，由 [AppStateManager.init] 设置
 */
object ApplicationHelper {
    lateinit var applicationContext: Context
}
