/*
 * Handles a click by reporting it to VdsAgent and then starting input from the fragment for its
 * current review.
 */
package com.cybezo.process.approval.fragment

import android.view.View
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class ReceiverApprovalFragmentOnCreateViewClosure3(private val fragment: ReceiverApprovalFragment) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        // reviewId is read from the repository at click time, so the id current then is the one
        // passed on.
        fragment.redirectorPresenter.startAtInputFromFragment(fragment, fragment.modelRepository.reviewId)
    }
}
