/*
 * Reloads the offline page's data whenever the user pulls the swipe-to-refresh control.
 */
package com.cybezo.file.transfer.fragment

import android.support.v4.widget.SwipeRefreshLayout

internal class OfflineFragmentOnCreateViewClosure4(private val fragment: OfflineFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.updatePageData()
    }
}
