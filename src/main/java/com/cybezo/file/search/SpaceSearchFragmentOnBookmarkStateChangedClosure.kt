package com.cybezo.file.search

import com.cybezo.model.bookmark.IBookMarkBean

/**
 * Refreshes the row of the bean whose bookmark state changed.
 */
class SpaceSearchFragmentOnBookmarkStateChangedClosure(private val fragment: SpaceSearchFragment, private val bookmarkBean: IBookMarkBean) : Runnable {

    override fun run() {
        val adapter = fragment.searchAdapter
        // indexOf matches by equals and gives -1 once the bean has left the list. In that case
        // nothing is redrawn.
        val index = adapter.items.indexOf(bookmarkBean)
        if (index >= 0)
            adapter.notifyItemChanged(index)
    }

}
