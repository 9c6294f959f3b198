/*
 * Forwards a swipe-menu tap on a department row to the fragment's bookmark presenter, along with
 * the tag of the tapped menu entry.
 */
package com.cybezo.file.search

import android.view.View
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.model.department.Department

class SpaceSearchFragmentInitAdapterClosure6(private val fragment: SpaceSearchFragment) : OnSwipeMenuClickListener<Department> {
    override fun onMenuClick(view: View?, tag: String?, data: Department, position: Int) {
        fragment.bookMarkPresenter.handleMenuAction(data, tag)
    }
}
