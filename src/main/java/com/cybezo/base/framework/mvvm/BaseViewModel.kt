/*
 * Gives application-scoped view models a Context and string lookup through their Application, so
 * resources resolve without an Activity.
 */
package com.cybezo.base.framework.mvvm

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import android.support.annotation.StringRes

open class BaseViewModel(application: Application):AndroidViewModel(application){
    val context:Context get() =getApplication()
    /**
     * get string from application context
     */
    fun getString(@StringRes resId:Int): String = context.getString(resId)
}
