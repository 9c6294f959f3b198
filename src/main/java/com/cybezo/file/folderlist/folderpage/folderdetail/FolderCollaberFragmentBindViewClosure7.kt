/*
 * Shows each delivered collaborator list in the fragment and then stops the refresh spinner; a
 * null value is passed to showCollaberList unchanged.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import com.cybezo.model.user.CollaberListResponse
import io.reactivex.functions.Consumer
import rxdata.RxData

class FolderCollaberFragmentBindViewClosure7(private val fragment: FolderCollaberFragment) : Consumer<RxData.DataWrap<CollaberListResponse>> {

    override fun accept(wrap: RxData.DataWrap<CollaberListResponse>) {
        fragment.showCollaberList(wrap.value)
        fragment.refreshLayout.isRefreshing = false
    }
}
