/*
 * Shows the chosen review visitors as a grid of user cells, followed by an add tile when editing
 * is allowed, and reports every change to a listener. onCreate seeds visitors from the
 * "original_list" argument, reads "editable", and creates the adapter and presenter, so it has to
 * run before createView uses them. After that, removing a user cell or receiving members in
 * onMembersChanged updates visitors, rebuilds the items through refreshAdapter and passes the
 * Contact entries to the listener. The add paths open the colleague picker capped at maxVisitors,
 * and selection results come back through onActivityResult to the presenter.
 */
package com.cybezo.process.review.widget

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.widget.addmember.AddMemberActionDelegate
import com.cybezo.base.widget.addmember.AddMemberContainerInterface
import com.cybezo.base.widget.addmember.AddMemberUserDelegate
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.proya.R
import com.cybezo.widget.ScreenParams
import com.cybezo.widget.view.GridSpacingItemDecoration
import com.cybezo.widget.view.HeightBasedChildRecyclerView
import java.io.Serializable

class AddReviewVisitorFragment : BaseFragment(), AddMemberContainerInterface {

    /**
     * Receives only the visitors that are Contact instances, after each removal and after each
     * onMembersChanged.
     */
    interface OnVisitorSelectedChangedListener {
        fun onVisitorsSelected(contacts: List<Contact>)
    }

    /**
     * Working list that every call to refreshAdapter turns into adapter items; user cells appear
     * in this order.
     */
    private val visitors = ArrayList<User>()
    private var originalList: ArrayList<User>? = null
    private lateinit var adapter: ListDelegationAdapter<Serializable>
    /**
     * When false, refreshAdapter leaves out the add tile.
     */
    private var editable = true

    private var listener: OnVisitorSelectedChangedListener? = null
    private lateinit var editMemberPresenter: EditMemberPresenter

    /**
     * Strict comparison, so 49 visitors gives true and 50 gives false; this decides whether the
     * add tile is enabled and what its click does.
     */
    private val isUnderLimit: Boolean
        get() = visitors.size < maxVisitors

    companion object {
        val maxVisitors = 50
    }

    /**
     * Replaces the whole item list on each call rather than patching it, and the add tile always
     * goes last.
     */
    private fun refreshAdapter() {
        val items = ArrayList<Serializable>()
        items.addAll(visitors)
        if (editable) {
            val addMenu = MenuItemBean(R.drawable.add_person, "action_add")
                    .setEnable((isUnderLimit))
            items.add(addMenu)
        }
        adapter.setItems(items)
    }

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val resources = resources
        // Usable width is the screen width minus the same left margin on both sides, matching the
        // padding set further down.
        val width = ScreenParams(this).getWidth() - resources.getDimensionPixelOffset(R.dimen.item_default_left_margin) * 2
        val itemWidth = resources.getDimensionPixelOffset(R.dimen.add_member_item_width)
        // Integer division: a width of 1000 px with 180 px items gives 5 columns, and the 100 px
        // left over is split over 4 gaps, 25 px each.
        val spanCount = width / itemWidth
        val widthSpacing = (width - (itemWidth * spanCount)) / (spanCount - 1)
        val heightSpacing = resources.getDimensionPixelOffset(R.dimen.add_member_item_height_spacing)
        val recyclerView = HeightBasedChildRecyclerView(context)
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, widthSpacing, heightSpacing, false))
        recyclerView.adapter = adapter
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val left = resources.getDimensionPixelOffset(R.dimen.item_default_left_margin)
        recyclerView.setPadding(left, 0, left, 0)

        val userDelegate = AddMemberUserDelegate(context)
        val actionDelegate = AddMemberActionDelegate(context)
        adapter.addDelegate(userDelegate)
        adapter.addDelegate(actionDelegate)
        // Removes the first visitor equal to the tapped user, then rebuilds the grid and notifies
        // the listener.
        userDelegate.setItemClickListener { _: View, user: User, _: Int ->
            visitors.remove(user)
            refreshAdapter()
            if (null != listener) {
                listener!!.onVisitorsSelected(visitors.filterIsInstance<Contact>())
            }
        }
        // Under the limit this opens a multi-select picker; at 50 visitors it shows an info toast
        // instead.
        actionDelegate.setOnItemClickListener(ItemClickListener { _: View, _: MenuItemBean, _: Int ->
            if (isUnderLimit) {
                EditMemberPresenter.navigateToColleagueSelect(this, null, visitors,
                        ContactSelectParams.builder()
                                .setAllowMultiple(true)
                                .setUpperLimit(maxVisitors)
                                .build())
            } else {
                baseActivity.showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info)
            }
        })
        refreshAdapter()
        return recyclerView
    }

    fun setListener(listener: OnVisitorSelectedChangedListener) {
        this.listener = listener
    }

    /**
     * Selected members are appended to the current visitors, not substituted for them; with null
     * members the grid is still refreshed and the listener still notified, and isCanceled is not
     * read.
     */
    override fun onMembersChanged(members: ArrayList<User>?, isCanceled: Boolean) {
        if (null != members) {
            visitors.addAll(members)
        }
        refreshAdapter()
        if (null != listener) {
            listener!!.onVisitorsSelected(visitors.filterIsInstance<Contact>())
        }
    }

    override fun getPageTitle(): String {
        // The page title is the class's simple name.
        return AddReviewVisitorFragment::class.java.simpleName
    }

    /**
     * Same picker as the add tile opens, but also restricted to colleagues.
     */
    override fun onAddClicked() {
        EditMemberPresenter.navigateToColleagueSelect(this, null, visitors,
                ContactSelectParams.builder()
                        .setAllowMultiple(true)
                        .setOnlyColleague(true)
                        .setUpperLimit(maxVisitors)
                        .build())
    }


    override fun onDeleteClicked() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        editMemberPresenter.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is absent, originalList stays null and visitors starts empty.
        originalList = arguments?.getSerializable("original_list") as ArrayList<User>?
        originalList?.apply {
            visitors.addAll(this)
        }
        // Falls back to true when there are no arguments or no "editable" key.
        editable = arguments?.getBoolean("editable", true) ?: true
        adapter = ListDelegationAdapter()
        editMemberPresenter = EditMemberPresenter(this, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
