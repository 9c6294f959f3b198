/*
 * Runnable that refreshes the adapter row holding the given search item, which it finds with
 * indexOf on the adapter's items.
 */
package com.cybezo.file.search

import com.cybezo.model.item.SearchItem
import com.cybezo.service.search.BaseSearchableAdapter

class SpaceSearchFragmentOnUpdateClosure(private val adapter: BaseSearchableAdapter<*>, private val data: SearchItem) : Runnable {

    override fun run() {
        adapter.notifyItemChanged(adapter.items.indexOf(data))
    }

}
