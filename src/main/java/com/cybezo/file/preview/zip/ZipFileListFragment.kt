/*
 * Reads the preview arguments, puts the file, version and review id into a ZipFileViewModel shared
 * across the activity, and then shows the archive listing by opening a ZipFileChildrenFragment on
 * this fragment's stack. Because the view model is scoped to the activity, the children fragment
 * and this host read and write the same state. onCreate has to run first, so that the view model
 * is filled before onLoadData opens the child page.
 */
package com.cybezo.file.preview.zip

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.fragmentstack.BaseStackFragment
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.file.R
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.model.zip.ZipPreviewParams

@Route(path = "/file/fragment/ZipFileListFragment")
class ZipFileListFragment : BaseStackFragment() {

    companion object {
        /**
         * A null item is passed on unchanged, and the view model treats a null directory as the
         * archive's first screen.
         */
        fun newInstance(zipPreviewParams: ZipPreviewParams, item: ZipInnerItem?): Fragment {
            val bundle = Bundle()
            bundle.putSerializable("dirItem", item)
            bundle.putSerializable("zipPreviewParams", zipPreviewParams)
            val fragment = ZipFileListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var dirItem: ZipInnerItem? = null

    override fun createActionLayoutManager(group: ViewGroup): ActionLayoutManager {
        val config = ActionLayoutManager.Config.builder().backgroundColor(R.color.preview_actionbar_bg)
            .titleColor(R.color.white).iconColor(R.color.white).build()
        // The action bar uses the preview colours with white title and icons.
        return ActionLayoutManager(activity!!, group, config)
    }

    override fun onLoadData(firstLoad: Boolean, bundle: Bundle?) {
        super.onLoadData(firstLoad, bundle)
        // The children page is pushed only on a first load that has no bundle, so later loads do
        // not stack a second copy.
        if (firstLoad && bundle == null) {
            val intent = FragmentIntent("/file/fragment/ZipFileChildrenFragment")
                .bundle(ZipFileChildrenFragment.createArguments(dirItem))
            stackManager.openFragment(intent)
        }
    }

    override fun getPageTitle(): String {
        // The page title is this class's simple name rather than the file's name.
        return javaClass.simpleName
    }

    override fun isActionBarMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads back the two arguments that newInstance stored under the same keys.
        dirItem = arguments?.getSerializable("dirItem") as ZipInnerItem
        val params = arguments?.getSerializable("zipPreviewParams") as ZipPreviewParams
        // The view model comes from the activity, so other fragments in the same activity see the
        // values set here. They are set before super.onCreate runs.
        viewModel = ViewModelProviders.of(activity!!).get(ZipFileViewModel::class.java)
        viewModel?.fileItem = params.item
        viewModel?.fileVersion = params.fileVersion
        viewModel?.reviewId = params.reviewId
        super.onCreate(savedInstanceState)
    }

    private var viewModel: ZipFileViewModel? = null
}
