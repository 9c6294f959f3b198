/*
 * A serializable row model. The constructor sets the title, icon and divider flags; the check
 * state, checkability and a height override start off and are set afterwards.
 */
package com.cybezo.file.folderlist.adapters.element

import java.io.Serializable

/**
 * 列表中的一行：图标和标题，可带勾选框
 */
class CommonElement(@JvmField var title: String,
                    @JvmField var icon: Int,
                    @JvmField var showEdgeDivider: Boolean,
                    @JvmField var showTopDivider: Boolean) : Serializable {
    @JvmField
    var isChecked = false
    @JvmField
    var checkable = false
    /**
     * 0 keeps the layout's own height; only positive values are applied.
     */
    @JvmField
    var height = 0
}
