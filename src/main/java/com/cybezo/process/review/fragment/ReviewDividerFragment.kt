/*
 * Shows at most one divider row in a mixed list, visible while the review process is valid or when
 * forced to always show. onCreate reads the values written by createArguments. On attach, the
 * parent fragment supplies a ReviewInfoPresenter, and this fragment registers with it under its
 * tag; showProcess then refreshes validity. getDisplayCount and getItemData feed the single
 * element to the DividerElementDelegate added in registerDelegates.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.view.IReviewInfoView

class ReviewDividerFragment : BaseMixedListDataFragment(), IReviewInfoView {

    private var hideDividerLine = false
    private var alwaysShow = false

    override fun showProcess(reviewProcess: ReviewProcess) {
        // The base handling runs first, then validity is recorded; alwaysShow still overrides a
        // false value.
        super.showProcess(reviewProcess)
        isValid = reviewProcess.is_valid
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        adapterDelegates.add(DividerElementDelegate(context))
    }

    override fun showFeeds(feeds: List<ReviewFeed>, fromIndex: Int, toIndex: Int) {
        super.showFeeds(feeds, fromIndex, toIndex)
    }

    /**
     * index is ignored because there is at most one row; the element from the arguments wins,
     * otherwise a new one shows the line unless hideDividerLine is set.
     */
    override fun getItemData(index: Int): Any {
        return element ?: DividerElement(!hideDividerLine)
    }

    override fun getDisplayCount(): Int {
        // Example: alwaysShow false and isValid false gives 0 rows; either flag true gives 1.
        return if (alwaysShow || isValid) 1 else 0
    }

    private var isValid = true
    private var element: DividerElement? = null


    /**
     * hideLine: whether hide divider line in this info
     */

    companion object {
        /**
         * These keys must match those read in onCreate.
         */
        fun createArguments(hideLine: Boolean,
                            element: DividerElement, valid: Boolean, isAlwaysShow: Boolean = false): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("isDividerLineHide", hideLine)
            bundle.putSerializable("element", element)
            bundle.putBoolean("isValid", valid)
            bundle.putBoolean("isAlwaysShow", isAlwaysShow)
            return bundle
        }
    }

    private var viewCache: HashMap<Any, Any>? = null

    fun clearViews() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent must implement IGetPresenter or the cast throws, and tag!! requires the
        // fragment to have been added with a tag.
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.addInfoView(tag!!, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments the defaults stay: line shown, valid, not always shown, no element.
        // With arguments, the bundle must carry an element, since the non-null cast throws on a
        // missing one.
        if (args != null) {
            hideDividerLine = args.getBoolean("isDividerLineHide", false)
            element = args.getSerializable("element") as DividerElement
            isValid =  args.getBoolean("isValid",true)
            alwaysShow = args.getBoolean("isAlwaysShow",false)
        }
    }

    private lateinit var infoPresenter: ReviewInfoPresenter

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }


}
