/*
 * Click listener that reports the tap to the GrowingIO VdsAgent hook and then handles it like the
 * system back key.
 */
package com.cybezo.process.review

import android.view.View
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class ReviewAtInputActivityUpdateActionBarBuilderClosure(private val activity: ReviewAtInputActivity) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        activity.onBackPressed()
    }
}
