package com.cybezo.process.review.fragment

import android.view.View

/**OwnerReviewInfoFragment
 * 进入审核文件列表
 */
internal class OwnerReviewInfoFragmentOnCreateViewClosure2(val fragment: OwnerReviewInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        var listFragment = fragment.mixedManager.findFragmentByTag("tag_file_list") as ReviewFileListFragment?
        if (listFragment != null) {
            fragment.redirectorPresenter.openEditor(fragment, fragment.reviewProcess!!, listFragment.getFileItems())
        }
    }

}
