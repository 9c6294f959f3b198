/*
 * Shows a single empty-state row with the invalid-review text when the review process is not
 * valid, and nothing otherwise. The first state comes from saved instance state or the
 * createArguments bundle. Afterwards, showProcess from the ReviewInfoPresenter overwrites it. The
 * fragment adds itself to the presenter on attach and removes itself on detach, using its class's
 * simple name as the key both times.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate.Element
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.proya.R

class ReviewEmptyPageFragment : BaseMixedListDataFragment(), IReviewInfoView {


    override fun showProcess(reviewProcess: ReviewProcess) {
        // Only the inverted validity flag is kept; the base showProcess is not invoked.
        isInvalid = !reviewProcess.is_valid
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        adapterDelegates.add(VerticalEmptyDelegate(context!!))
    }

    override fun showFeeds(feeds: List<ReviewFeed>, fromIndex: Int, toIndex: Int) {
        super.showFeeds(feeds, fromIndex, toIndex)
    }

    override fun getItemData(index: Int): Any? {
        // Returns null when valid, matching the zero count from getDisplayCount.
        if (isInvalid)
            return element
        return null
    }

    fun getFragmentTag(): String {
        return ReviewEmptyPageFragment::class.java.simpleName
    }

    override fun getDisplayCount(): Int {
        return if (isInvalid) 1 else 0
    }

    private var isInvalid = false
    private lateinit var element: Element


    companion object {
        fun createArguments(valid: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("isValid", valid)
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
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.addInfoView(getFragmentTag(), this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins, falling back to the "isValid" argument, which defaults to true.
        // Example: with no saved state and valid false in arguments, isInvalid becomes true and
        // one row shows. arguments must be set.
        isInvalid = !(savedInstanceState?.getBoolean("isValid", arguments!!.getBoolean("isValid", true)) ?: arguments!!.getBoolean("isValid", true))
        // element is built here, before getItemData can return it.
        element = Element("empty")
        element.content = getString(R.string.review_is_invalid)
    }

    private lateinit var infoPresenter: ReviewInfoPresenter

    override fun onDetach() {
        super.onDetach()
        // The same key as onAttach, so the registration is undone.
        infoPresenter.removeInfoView(getFragmentTag())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }


}
