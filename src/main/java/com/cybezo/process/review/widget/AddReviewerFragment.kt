/*
 * Shows an editable, wrapping list of review nodes and reports each change to a registered
 * listener. The nodes arrive as a serialized list in the fragment arguments and seed the adapter.
 * Tapping a user removes it. Tapping the add action opens a sliding menu that leads to colleague
 * selection. The picker result comes back through onActivityResult, goes through
 * EditMemberPresenter, and lands in onMembersChanged, which hands the users to the adapter. After
 * every change, adding stays enabled only while fewer than MAX_REVIEWER_COUNT nodes exist.
 */
package com.cybezo.process.review.widget

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.widget.addmember.AddMemberContainerInterface
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.user.User
import com.cybezo.proya.R
import com.cybezo.widget.layoutmanager.LinebreakLayoutManager
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import com.cybezo.widget.view.FixedRectDecoration
import com.cybezo.widget.view.HeightBasedChildRecyclerView

class AddReviewerFragment : BaseFragment(), AddMemberContainerInterface {

    override fun onAddClicked() {
    }

    companion object {

        /**
         * Upper limit passed to the colleague picker for one selection; it is separate from the
         * node cap below.
         */
        private const val MAX_SELECT_COUNT = 50
        /**
         * Cap on review nodes checked by canAddMore; once the adapter holds 20 nodes, tapping the
         * add action shows a toast instead of the menu.
         */
        private const val MAX_REVIEWER_COUNT = 20
    }

    private lateinit var adapter: AddReviewerAdapter
    /**
     * Stays null when the arguments lack the key, and the adapter is then built with its
     * no-argument constructor.
     */
    private var reviewNodeDefinitions: ArrayList<ReviewNodeDefinition>? = null
    private lateinit var editMemberPresenter: EditMemberPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once in onCreate, so the adapter exists before createView attaches it.
        reviewNodeDefinitions = arguments?.getSerializable("REVIEW_NODE_DEFINITIONS") as ArrayList<ReviewNodeDefinition>?
        adapter = reviewNodeDefinitions?.let { AddReviewerAdapter(it) } ?: AddReviewerAdapter()
        // The fragment is passed as both host and member container, so picker results reach
        // onMembersChanged.
        editMemberPresenter = EditMemberPresenter(this, this)
        // Delegates are registered here so they are in place before createView sets the adapter on
        // the RecyclerView.
        initDelegate()
    }

    private fun initDelegate() {
        // The non-null assertion requires the fragment to be attached, which holds during
        // onCreate.
        val reviewMemberUserDelegate = AddReviewMemberUserDelegate(context!!)
        val addReviewMemberActionDelegate = AddReviewMemberActionDelegate(context!!)
        adapter.addDelegate(reviewMemberUserDelegate)
        adapter.addDelegate(CommonElementDelegate(context, R.layout.layout_arrow_right))
        adapter.addDelegate(addReviewMemberActionDelegate)
        // The order matters: the listener receives the nodes after the removal, then the add state
        // is recomputed, so going from 20 to 19 nodes re-enables adding.
        reviewMemberUserDelegate.setOnItemClickListener(object : ItemClickListener<User> {
            override fun onItemClick(view: View?, user: User, i: Int) {
                adapter.removeUser(user)
                listener?.onReviewNodesChanged(adapter.getReviewNodes())
                adapter.setAddEnabled(canAddMore())
            }
        })
        addReviewMemberActionDelegate.setOnItemClickListener(object : ItemClickListener<MenuItemBean> {
            override fun onItemClick(view: View?, bean: MenuItemBean?, i: Int) {
                if (canAddMore()) {
                    val slidingNewDialog = SlidingMenuFactory(context).showReviewTypeDialog()
                    slidingNewDialog.setOnMenuItemClickListener(object : MenuItemClickListener {
                        override fun onMenuItemClick(menuItem: MenuItemBean, v: View?, position: Int) {
                            val text = menuItem.text
                            // The menu choice is matched by its displayed text against string
                            // resources. The two branches differ only in setAllowMultiple, and
                            // text matching neither does nothing.
                            if (text == getString(R.string.single_review)) {
                                EditMemberPresenter.navigateToColleagueSelect(this@AddReviewerFragment, null, null,
                                        ContactSelectParams.builder()
                                                .setOnlyColleague(true)
                                                .setAllowMultiple(false)
                                                .setFilterMe(false)
                                                .setFilterInactive(true)
                                                .setUpperLimit(MAX_SELECT_COUNT)
                                                .build())
                            } else if (text == getString(R.string.muliti_review)) {
                                EditMemberPresenter.navigateToColleagueSelect(this@AddReviewerFragment, null, null, ContactSelectParams.builder()
                                        .setOnlyColleague(true)
                                        .setAllowMultiple(true)
                                        .setFilterMe(false)
                                        .setFilterInactive(true)
                                        .setUpperLimit(MAX_SELECT_COUNT).build())
                            }
                        }
                    })
                    // The cast requires the hosting activity to be an OptionDialogManagerImpl.
                    slidingNewDialog.show(baseActivity as OptionDialogManagerImpl, "OwnerReviewInfoMoreDialog")
                } else {
                    baseActivity.showToast(getString(R.string.node_selected_has_reached_to_upper_limit), ToastType.info)
                }
            }
        })
    }

    /**
     * Compares the current node count with the cap, e.g. 19 nodes gives true and 20 gives false.
     */
    private fun canAddMore(): Boolean {
        return adapter.getReviewNodes().size < MAX_REVIEWER_COUNT
    }

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val heightBasedChildRecyclerView = HeightBasedChildRecyclerView(context)
        heightBasedChildRecyclerView.adapter = adapter
        heightBasedChildRecyclerView.layoutManager = LinebreakLayoutManager()
        heightBasedChildRecyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val hor = resources.getDimensionPixelOffset(R.dimen.item_default_left_margin)
        heightBasedChildRecyclerView.setPadding(hor, 0, hor, 0)
        // 18dp is halved, and the result is used for both vertical offsets of the decoration.
        val ver = SystemHelper.dpToPxRaw(resources, 18.0).toInt() / 2
        heightBasedChildRecyclerView.addItemDecoration(FixedRectDecoration(0, ver, 0, ver))
        // Refreshes the adapter because the view is created after onCreate has already filled it
        // with the argument nodes.
        adapter.notifyDataSetChanged()
        return heightBasedChildRecyclerView
    }

    /**
     * When unset, changes still apply to the adapter but are not reported.
     */
    private var listener: OnAddReviewerListener? = null

    fun setOnAddReviewerListener(listener: OnAddReviewerListener) {
        this.listener = listener
    }

    interface OnAddReviewerListener {
        fun onReviewNodesChanged(nodes: List<ReviewNodeDefinition>)
    }

    override fun getPageTitle(): String {
        return AddReviewerFragment::class.java.simpleName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the presenter can read the colleague-picker result and call back into
        // onMembersChanged.
        editMemberPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDeleteClicked() {
    }

    /**
     * A null list skips both adding and notification, and an empty list adds nothing but still
     * notifies. The add state is refreshed in every case.
     */
    override fun onMembersChanged(list: ArrayList<User>?, isAppend: Boolean) {
        if (list != null) {
            // A single user is added with 2 and several users with 3; the adapter interprets these
            // values.
            if (list.size == 1) {
                adapter.addUsers(list, 2)
            } else if (list.size > 1) {
                adapter.addUsers(list, 3)
            }
            listener?.onReviewNodesChanged(adapter.getReviewNodes())
        }
        adapter.setAddEnabled(canAddMore())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
