/*
 * Applies each loading flag to the fragment's views. While loading, the list is hidden and the
 * refresh spinner is shown, and the empty state is cleared either way.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.view.View
import io.reactivex.functions.Consumer
import rxdata.RxData

class FolderCollaberFragmentBindViewClosure6(private val fragment: FolderCollaberFragment) : Consumer<RxData.DataWrap<Boolean>> {
    override fun accept(wrap: RxData.DataWrap<Boolean>) {
        // A null value counts as not loading, so the list is shown and the spinner stops.
        val isLoading = wrap.value ?: false
        fragment.pageContainer.setIsLoading(isLoading)
        fragment.pageContainer.setIsEmpty(false)
        fragment.recyclerView.visibility = if (isLoading) View.GONE else View.VISIBLE
        fragment.refreshLayout.isRefreshing = isLoading
    }
}
