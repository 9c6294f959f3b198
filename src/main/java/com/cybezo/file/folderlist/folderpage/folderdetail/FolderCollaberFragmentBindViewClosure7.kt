package com.cybezo.file.folderlist.folderpage.folderdetail

import com.cybezo.model.user.CollaberListResponse
import io.reactivex.functions.Consumer
import rxdata.RxData

class FolderCollaberFragmentBindViewClosure7<T>(private val fragment: FolderCollaberFragment) : Consumer<RxData.DataWrap<CollaberListResponse>> {

    override fun accept(wrap: RxData.DataWrap<CollaberListResponse>) {
        fragment.updateCollaberList(wrap.value)
        fragment.setRefreshing(false)
    }
}
