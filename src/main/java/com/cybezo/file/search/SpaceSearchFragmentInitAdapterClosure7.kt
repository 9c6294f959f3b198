/*
 * Binds a highlighted name onto external coactor rows in the search list while they are bound. It
 * acts only on swipe-wrapped rows whose inner holder is ExternalCoactorItemHolderV2.
 */
package com.cybezo.file.search

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.cybezo.base.baseutils.SpannableHelper
import com.cybezo.base.common.swipedelegate.SwipeViewHolder
import com.cybezo.difflist.DelegateViewBindFilter
import com.cybezo.file.folderlist.home.ExternalCoactorItemHolderV2
import com.cybezo.model.DataTypes

/**
 * Shows the highlighted enterprise or user name of a matched external coactor.
 */
object SpaceSearchFragmentInitAdapterClosure7 : DelegateViewBindFilter<DataTypes.ExternalCoactor> {

    override fun onBindView(item: DataTypes.ExternalCoactor, position: Int, holder: RecyclerView.ViewHolder) {
        // Rows not wrapped in SwipeViewHolder have no wrappedHolder to inspect, so they are left
        // unchanged.
        if (holder !is SwipeViewHolder) {
            return
        }
        if (holder.wrappedHolder is ExternalCoactorItemHolderV2) {
            // The enterprise is checked before the user. If the chosen one has an empty highlight,
            // the row is left unchanged even when the other one has a highlight.
            val keyword = when {
                item.enterprise != null ->
                    if (TextUtils.isEmpty(item.enterprise.hightlight_name)) return else item.enterprise.hightlight_name
                item.user != null ->
                    if (TextUtils.isEmpty(item.user.hightlight_name)) return else item.user.hightlight_name
                else ->
                    return
            }
            (holder.wrappedHolder as ExternalCoactorItemHolderV2).setDepartName(SpannableHelper.parseHighlight(keyword))
        }
    }

}
