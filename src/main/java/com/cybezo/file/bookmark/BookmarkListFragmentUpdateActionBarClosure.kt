/*
 * Handles action bar icon clicks for the bookmark list. The scan action starts a scan through the
 * fragment's scan presenter and records a shortcut analytics event; every other action is ignored.
 */
package com.cybezo.file.bookmark

import android.view.View
import com.cybezo.base.actionbar.actions.Action
import com.cybezo.base.actionbar.actions.ActionIconBeen
import com.cybezo.base.actionbar.listener.OnActionIconClickListener
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType

internal class BookmarkListFragmentUpdateActionBarClosure(
    private val fragment: BookmarkListFragment
) : OnActionIconClickListener {
    override fun onActionIconClick(view: View?, been: ActionIconBeen) {
        when (been.action) {
            Action.scan -> {
                fragment.scanEventPresenter.startScan()
                AnalysisManager.trackEvent(fragment.context, EventType.Shortcut_qr_code_scan)
            }
            else -> Unit
        }
    }
}
