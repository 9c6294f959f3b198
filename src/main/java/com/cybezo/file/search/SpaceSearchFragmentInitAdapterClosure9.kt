/*
 * Forwards a swipe-menu tap on an external coactor row to the fragment's bookmark presenter, along
 * with the tag of the tapped menu entry.
 */
package com.cybezo.file.search

import android.view.View
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.model.DataTypes

class SpaceSearchFragmentInitAdapterClosure9(private val fragment: SpaceSearchFragment) : OnSwipeMenuClickListener<DataTypes.ExternalCoactor> {
    override fun onMenuClick(view: View?, tag: String?, coactor: DataTypes.ExternalCoactor, position: Int) {
        fragment.bookMarkPresenter.handleMenuAction(coactor, tag)
    }
}
