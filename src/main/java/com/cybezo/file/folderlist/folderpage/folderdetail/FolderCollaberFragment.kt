/*
 * Shows a folder's collaborators as a tab page list: a search row, an optional add-members row,
 * then the collaborators, split into counted inside and outside groups when the user manages the
 * folder. onCreate must run before createView, because it reads the folder from the ItemInfo
 * argument and builds the view model that bindView subscribes to. Both view model streams are
 * observed on the main thread and composed with RxLive bound to this fragment. showCollaberList
 * rebuilds every row from a response and diffs it against the previous rows, and collaberCount and
 * the tab title read those same rows. Missing-resource and denied-operation network errors get
 * dedicated handling only while this tab is selected.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.EmptyableListDelegationAdapter
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.base.framework.mvvm.AdapterDiff
import com.cybezo.base.framework.mvvm.PageViewModelFactory
import com.cybezo.base.lifecycle.RxLive
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.base.list.SearchElement
import com.cybezo.base.list.SearchElementDelegate
import com.cybezo.base.list.TitleElement
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.base.tab.TabLayoutManager
import com.cybezo.base.tab.TabPageInterface
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.stickyheader.StickyLayoutManager
import com.cybezo.ext.utils.CollectionUtils
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.folderlist.adapters.element.CommonElement
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.model.AppDataCache
import com.cybezo.model.collabrole.CollaberRole
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.FolderItem
import com.cybezo.model.user.Collaber
import com.cybezo.model.user.CollaberListResponse
import com.cybezo.net.NetworkException.NetExcep
import com.cybezo.service.permission.PermissionsManager
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable

open class FolderCollaberFragment : BaseFragment(),
        MenuItemOperateInterface, TabPageInterface {
    lateinit var refreshLayout: CustomRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var pageContainer: PageContainer
    lateinit var director: FolderItem
    lateinit var viewModel: FolderCollaberViewModel
    private lateinit var mInsideGroupText: String
    private lateinit var mOutsideGroupText: String
    private var titleColor: Int = 0
    /**
     * Reports empty when no row is a Collaber, so a list holding only search, title, divider or
     * add rows still counts as empty.
     */
    private val adapter = object : EmptyableListDelegationAdapter<Serializable>() {
        override fun isEmpty(): Boolean {
            return this.items.all { it !is Collaber }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the ItemInfo argument is missing or is not a FolderItem, so the
        // fragment must be created with it.
        director = arguments?.getSerializable("ItemInfo") as FolderItem
        mInsideGroupText = getString(R.string.insidemember)
        mOutsideGroupText = getString(R.string.outsidemember)
        // context!! and activity!! below throw unless the fragment is attached when onCreate runs.
        titleColor = ContextCompat.getColor(context!!, R.color.white)
        viewModel = ViewModelProvider(this, PageViewModelFactory.newFactory(this, null, activity!!.application)).get(FolderCollaberViewModel::class.java)
        // The view model needs the folder before any load, and onLoadData only runs after this.
        viewModel.director = director
    }

    protected override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so root layout params from the XML are not applied against a
        // container.
        val view = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null)
        bindView(view)
        return view
    }

    fun bindView(view: View) {
        refreshLayout = view.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        recyclerView = view.findViewById<RecyclerView>(R.id.list)!!
        pageContainer = view.findViewById<PageContainer>(R.id.page_content)!!
        val itemAnimator = recyclerView.itemAnimator!!
        // A zero change duration stops rows that the diff reports as changed from cross-fading
        // when they are rebound.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = object : StickyLayoutManager(context, adapter) {
            // Scrolling to a position always aligns that row with the top edge, at offset 0,
            // instead of the minimal scroll.
            override fun scrollToPosition(position: Int) {
                super.scrollToPositionWithOffset(position, 0)
            }
        }
        refreshLayout.setOnRefreshListener(FolderCollaberFragmentBindViewClosure2(this))

        val addElementDelegate = CommonElementDelegate(context, R.layout.member_add_item)
        addElementDelegate.setOnItemClickListener(FolderCollaberFragmentBindViewClosure3(this))
        val searchElementDelegate = SearchElementDelegate(context)
        searchElementDelegate.setOnItemClickListener(FolderCollaberFragmentBindViewClosure4(this))
        // Delegates are registered before the adapter is attached, so every row type already has a
        // delegate when the first items arrive.
        adapter.addDelegate(searchElementDelegate)
        adapter.addDelegate(TitleElementDelegate(context))
        adapter.addDelegate(DividerElementDelegate(context))
        adapter.addDelegate(FolderCollaberFragmentBindViewClosure5(this, context))
        adapter.addDelegate(addElementDelegate)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))

        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(context, getString(R.string.empty_collaber)))
        pageContainer.bindAdapter(adapter)
        // observeOn moves delivery to the main thread, because the subscribers touch views.
        viewModel.loadingData.observe(this).observeOn(AndroidSchedulers.mainThread()).compose(RxLive.create(this))
                .subscribe(FolderCollaberFragmentBindViewClosure6(this))
        viewModel.collaberListData.observe(this).observeOn(AndroidSchedulers.mainThread()).compose(RxLive.create(this))
                .subscribe(FolderCollaberFragmentBindViewClosure7(this))

    }

    /**
     * A null response clears the adapter. For a manager with two inside members and one outside
     * member, the rows are: search, divider, [add row, divider when creation is allowed], inside
     * title, two collaborators, divider, outside title, one collaborator.
     */
    internal fun showCollaberList(response: CollaberListResponse?) {
        if (response != null) {
            val newData = mutableListOf<Serializable>()
            //查找框
            val searchElement = SearchElement(getString(R.string.search_members))
            newData += searchElement
            // A 10dp spacer separates the search row from the rest.
            newData += DividerElement(SystemHelper.dipToPx(context, 10f), false)
            //添加协作者
            if (PermissionsManager.canCreateCollab(director.parsePermissions())) {
                newData += CommonElement(getString(R.string.add_members),
                        R.drawable.add_person,
                        showEdgeDivider = false,
                        showTopDivider = false)
                newData += DividerElement(false)
            }
            //分组展示
            val isFolderManager = (CollaberRole.owner.name == response.final_role
                    || response.findSelf()?.same_enterprise_with_owner == true)

            if (!isFolderManager) {
                // Non-managers get accepted then unaccepted collaborators in one list with no
                // group titles.
                CollectionUtils.addAllNonNull(newData, response.accepted_collabs)
                CollectionUtils.addAllNonNull(newData, response.unaccepted_collabs)
            } else {
                var needDivider = false
                val insides = getInsideCollaber(response)
                if (insides.isNotEmpty()) {
                    // The title text is the group label followed by the bracket string formatted
                    // with the group's size.
                    newData += TitleElement(titleColor, null, "$mInsideGroupText${getString(R.string.bracket, insides.size.toString())}")
                    needDivider = true
                }
                newData.addAll(insides)
                val outsides = getOutsideCollaber(response)
                if (outsides.isNotEmpty()) {
                    // The divider between the groups is added only when an inside title was added
                    // above it.
                    if (needDivider) {
                        newData.add(DividerElement())
                    }
                    newData += TitleElement(titleColor, null, "$mOutsideGroupText${getString(R.string.bracket, outsides.size.toString())}")
                }
                newData.addAll(outsides)
            }
            // The current rows are copied before they are replaced, so AdapterDiff can compare old
            // with new and dispatch the changes to the adapter.
            val oldData = ArrayList(adapter.items)
            adapter.setItems(newData, false)
            AdapterDiff(oldData, newData).diffAndDispatch(adapter)
        } else {
            adapter.setItems(null)
        }
    }

    /**
     * Keeps collaborators that are inside the current user's enterprise, accepted ones first, then
     * unaccepted; a null response or null lists add nothing, so the result may be empty.
     */
    private fun getInsideCollaber(collaberListResponse: CollaberListResponse?): List<Collaber> {
        val info = AppDataCache.getUserInfo()
        val enterpriseId = info.enterprise_id
        val accepted = collaberListResponse?.accepted_collabs?.filter {
            it.isInsideCollaber(enterpriseId)
        }
        val unaccepted = collaberListResponse?.unaccepted_collabs?.filter {
            it.isInsideCollaber(enterpriseId)
        }
        return mutableListOf<Collaber>().apply {
            accepted?.let { addAll(accepted) }
            unaccepted?.let { addAll(unaccepted) }
        }
    }

    /**
     * Uses the same predicate negated, so each collaborator lands in exactly one of the two
     * groups, again accepted before unaccepted.
     */
    private fun getOutsideCollaber(collaberListResponse: CollaberListResponse?): List<Collaber> {
        val info = AppDataCache.getUserInfo()
        val enterpriseId = info.enterprise_id
        val accepted = collaberListResponse?.accepted_collabs?.filter {
            !it.isInsideCollaber(enterpriseId)
        }
        val unaccepted = collaberListResponse?.unaccepted_collabs?.filter {
            !it.isInsideCollaber(enterpriseId)
        }
        return mutableListOf<Collaber>().apply {
            accepted?.let { addAll(accepted) }
            unaccepted?.let { addAll(unaccepted) }
        }
    }

    /**
     * The dialog cannot be cancelled, so it only closes through its OK button.
     */
    internal fun showResourceNotFoundDialog() {
        val dialog = SimpleDialogBuilder.builder()
                .setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                .setOkText(getString(R.string.know))
                .setCancelable(false)
                .setOnClickListener(FolderCollaberFragmentShowResourceNotFoundDialogClosure(this))
                .build()
        dialog.show(supportFragmentManager, "access_failed_dialog")
    }

    /**
     * Does nothing once detached; otherwise it calls FileFolderService's deleteFolder with this
     * folder's id before telling the user the action was denied.
     */
    internal fun showOperationDeniedError() {
        if (isDetached) {
            return
        }
        FileFolderService.getInstance().deleteFolder(director.id)
        val dialog = SimpleDialogBuilder.builder()
                .setContent(getString(R.string.exception_action_permission_denied))
                .setCancelText(getString(R.string.ok))
                .setOnDismissListener(FolderCollaberFragmentShowOperationDeniedErrorClosure(this))
                .build()
        dialog.show(supportFragmentManager, "confirm")
    }

    /**
     * A denied collaboration operation runs the supplied runnable on the UI thread, but only when
     * a runnable exists and this tab is selected; every other case goes to the base handler.
     */
    override fun handleException(error: Throwable, runnable: Runnable?) {
        val exceptionType = ExpectedExceptionHandler.getNetExceptionType(error)
        if (exceptionType === NetExcep.collab_operation_denied && runnable != null
                && TabLayoutManager.isTabSelected(this)) {
            runOnUiThread(runnable)
            return
        }
        super.handleException(error, runnable)
    }

    /**
     * Returns true when it handles the error itself: a missing resource or a denied operation
     * while this tab is selected. Other errors, and those same errors on an unselected tab, go to
     * the base handler.
     */
    override fun handleException(e: Throwable): Boolean {
        val eType = ExpectedExceptionHandler.getNetExceptionType(e)
        if (eType === NetExcep.resource_not_found && TabLayoutManager.isTabSelected(this)) {
            runOnUiThread(FolderCollaberFragmentHandleExceptionClosure(this))
            return true
        } else if (eType === NetExcep.collab_operation_denied && TabLayoutManager.isTabSelected(this)) {
            runOnUiThread(FolderCollaberFragmentHandleExceptionClosure2(this))
            return true
        }
        return super.handleException(e)
    }

    /**
     * The class's simple name serves as the page title; the title shown to the user comes from
     * getPageTitle2.
     */
    override fun getPageTitle(): String = FolderCollaberFragment::class.java.simpleName

    open fun setSelected(selected: Boolean) {
        TabLayoutManager.setSelectedFragment(this, selected)
    }

    override fun onLoadData(isFirstLoad: Boolean, savedInstanceState: Bundle?) {
        super.onLoadData(isFirstLoad, savedInstanceState)
        // The list is requested from the view model only on the first load; later calls do not
        // reload it.
        if (isFirstLoad) {
            viewModel.refreshCollaberList()
        }
    }

    /**
     * Matches on the menu item's visible text: the inside label opens the manager with false and
     * the outside label with true. Any other item, or a null bean, returns false so it is not
     * consumed.
     */
    override fun onMenuItemOperate(bean: MenuItemBean?, popMenuView: View?, args: Any?): Boolean {
        if (getString(R.string.insidemember) == bean?.text) {
            viewModel.openCollaberManager(false)
            return true
        } else if (getString(R.string.outside_member) == bean?.text) {
            viewModel.openCollaberManager(true)
            return true
        }
        return false
    }


    /**
     * Counts only Collaber rows, so search, title, divider and add rows never add to the count.
     */
    val collaberCount: Int
        get() {
            val collaberList = adapter.items
            return if (collaberList.isEmpty()) {
                0
            } else collaberList.count { it is Collaber }
        }

    override fun getPageTitle2(): CharSequence {
        val collaberCount = collaberCount
        // With three collaborator rows the title is the collaborator label plus " 3"; with none it
        // is the label alone.
        return if (collaberCount <= 0) getString(R.string.collaber_title)
        else getString(R.string.collaber_title) + " " + collaberCount
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // A zero delay posts the work to run after the current message, instead of running it
            // inside this callback.
            postDelayed2(FolderCollaberFragmentOnActivityResultClosure(this), 0)
        }
        // The view model receives every result, whatever the result code.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

}
