/*
 * Click handler that opens the editor for the fragment's review, passing the file items held by
 * the list fragment tagged "tag_file_list" inside the mixed recycler view.
 */
package com.cybezo.process.review.fragment

import android.view.View

/**OwnerReviewInfoFragment
 * 进入审核文件列表
 */
internal class OwnerReviewInfoFragmentOnCreateViewClosure2(val fragment: OwnerReviewInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        var listFragment = fragment.mixedRecyclerView.findFragment<ReviewFileListFragment>("tag_file_list")
        // If that list fragment is not found, the click does nothing.
        if (listFragment != null) {
            fragment.redirectorPresenter.openEditor(fragment, fragment.reviewProcess!!, listFragment.getFileItems())
        }
    }

}
