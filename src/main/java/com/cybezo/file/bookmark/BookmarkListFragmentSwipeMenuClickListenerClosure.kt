/*
 * Forwards swipe menu clicks on bookmark rows to the fragment's view model. Clicks that arrive
 * while the fragment is below the resumed state are dropped.
 */
package com.cybezo.file.bookmark

import android.arch.lifecycle.Lifecycle
import android.view.View
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.model.bookmark.BookMarkItem

internal class BookmarkListFragmentSwipeMenuClickListenerClosure(
    private val fragment: BookmarkListFragment
) : OnSwipeMenuClickListener<BookMarkItem> {
    override fun onMenuClick(view: View?, text: String?, value: BookMarkItem?, position: Int) {
        // Ignore swipe menu clicks while the page is not in the foreground
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        // Both the bookmark and the menu text are asserted non-null, so a null from the swipe
        // delegate throws here.
        fragment.viewModel.onMenuItemSelected(value!!, text!!)
    }
}
