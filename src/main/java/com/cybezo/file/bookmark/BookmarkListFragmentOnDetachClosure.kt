/*
 * A Runnable that, when run, tells the fragment's base activity that the fragment has detached.
 */
package com.cybezo.file.bookmark

internal class BookmarkListFragmentOnDetachClosure(private val fragment: BookmarkListFragment) : Runnable {
    override fun run() {
        fragment.baseActivity.onFragmentDetached()
    }
}
