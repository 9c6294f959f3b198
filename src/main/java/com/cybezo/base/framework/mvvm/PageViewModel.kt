/*
 * View model tied to a page through BasePageInterface, which supplies its context and strings, so
 * both are null when the page has no context.
 */
package com.cybezo.base.framework.mvvm

import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import android.support.annotation.StringRes

import com.cybezo.base.framework.BasePageInterface

open class PageViewModel constructor(
        val pageInterface: BasePageInterface
) : ViewModel() {

    /**
     * page context
     */
    val context: Context?
        get() = pageInterface.context

    /**
     * get string from page context
     */
    fun getString(@StringRes stringRes: Int): String? = context?.getString(stringRes)

    /**
     * Does nothing by default; subclasses override it to handle activity results.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
