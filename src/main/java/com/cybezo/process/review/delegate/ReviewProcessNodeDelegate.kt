/*
 * Renders each review node of a process as one row whose nested layout lists a title element
 * followed by that node's actors. bind registers a ReviewProcessActorDelegate and a
 * ReviewProcessSortDelegate on the row's NestedLinearLayout and builds the item list from the
 * node. It then copies the wrapper's isChecked into the title, hands the list over and rebuilds
 * the child views. The action string given at construction is compared with
 * ReviewProcessActivity.actionReview() to choose the delegate flags and whether a returned-from
 * name is shown.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.framework.view.NestedLinearLayout
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.BaseReviewNode
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.ReviewProcessActivity
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.proya.R
import java.io.Serializable

/**
 * Description  审批节点列表组
 */
class ReviewProcessNodeDelegate(private val context: Context, private val reviewProcess: ReviewProcess, private val action: String) : ListAdapterDelegate<ReviewProcessNodeDelegate.Element>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_review_process_node, parent, false)
        return ViewHolder(this, itemView)
    }

    override fun onBindViewHolder(item: Element, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewHolder = holder as ViewHolder

        viewHolder.bind(item)
    }

    override fun isForViewType(item: Any): Boolean {
        return item is Element
    }

    private class ViewHolder(private val delegate: ReviewProcessNodeDelegate, view: View) : RecyclerView.ViewHolder(view) {
        private val layout = view.findViewById<NestedLinearLayout>(R.id.nested_linear_layout)!!
        private val items = ArrayList<Serializable>()

        fun bind(nodeElement: Element) {
            val node = nodeElement.node
            // In review mode the delegates use their default flags; otherwise both get true, which
            // makes the blank spacer visible in each actor row.
            if (delegate.action == ReviewProcessActivity.actionReview()) {
                //显示审批人的头像列表
                val actorDelegate = ReviewProcessActorDelegate(delegate.context)
                // Each row gets its own actor delegate tied to this node, so the status wording
                // follows this node's type.
                actorDelegate.setReviewNode(node)
                actorDelegate.setReviewProcess(delegate.reviewProcess)
                layout.addDelegate(actorDelegate)
                //显示节点标题
                val sortDelegate = ReviewProcessSortDelegate(delegate.context)
                layout.addDelegate(sortDelegate)
            } else {
                val actorDelegate = ReviewProcessActorDelegate(delegate.context, true)
                actorDelegate.setReviewProcess(delegate.reviewProcess)
                actorDelegate.setReviewNode(node)
                layout.addDelegate(actorDelegate)
                val sortDelegate = ReviewProcessSortDelegate(delegate.context, true)
                layout.addDelegate(sortDelegate)
            }
            // items is reused by this holder across binds, so it is emptied before being refilled.
            items.clear()
            if (delegate.action == ReviewProcessActivity.actionReview()) {
                when (node) {
                //已经审批过的节点
                    is ReviewNodeInfo -> {
                        val element: ReviewProcessSortDelegate.Element
                        // indexOf compares by equality, and only the node at position 0 of the
                        // history gets false as the title's third argument; with history [A, B], A
                        // gets false and B gets true, and a node missing from the history (index
                        // -1) also gets true.
                        if (delegate.reviewProcess.review.process_definition_history.indexOf(node) == 0) {
                            element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeText(delegate.context, ReviewUtils.toReviewNodeType(node.type)), false)
                        } else {
                            element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeText(delegate.context, ReviewUtils.toReviewNodeType(node.type)), true)
                        }
                        // When return info is present, the name of the first reviewer in it whose
                        // action equals 3 is set as backFrom; if none matches, backFrom is left
                        // unset.
                        if (node.return_review_info != null) {//显示被哪个节点给退回过来的
                            val actor = node.return_review_info.review_users.firstOrNull { it.action == 3 }
                            if (actor != null) {
                                element.backFrom = actor.user.name
                            }
                        }
                        items.add(element)
                        // Actors of a finished node come straight from review_users and are listed
                        // after the title in that order.
                        items.addAll(node.review_users)
                    }
                //待审节点
                    is ReviewNodeDefinition -> {
                        // Pending nodes always get true and build their actor entries from the
                        // definition's users through ReviewActor.from.
                        val element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeText(delegate.context, ReviewUtils.toReviewNodeType(node.type)), true)
                        items.add(element)
                        items.addAll(ReviewActor.from(node.users))
                    }
                }
            } else {
                // Outside review mode the same items are built, but no returned-from name is
                // added.
                when (node) {
                //已经审批过的节点
                    is ReviewNodeInfo -> {
                        val element: ReviewProcessSortDelegate.Element
                        if (delegate.reviewProcess.review.process_definition_history.indexOf(node) == 0) {
                            element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeText(delegate.context, ReviewUtils.toReviewNodeType(node.type)), false)
                        } else {
                            element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeText(delegate.context, ReviewUtils.toReviewNodeType(node.type)), true)
                        }

                        items.add(element)
                        items.addAll(node.review_users)
                    }
                //待审节点
                    is ReviewNodeDefinition -> {
                        val element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.getNodeTypeText(delegate.context, ReviewUtils.toReviewNodeType(node.type)), true)
                        items.add(element)
                        items.addAll(ReviewActor.from(node.users))
                    }
                }
            }
            // Runs before setItems, so the title element already carries the node's checked state
            // when the views are rebuilt.
            updateChecked(nodeElement)

            layout.setItems(items)
            layout.rebuildViews()
        }

        /**
         * 更新高亮
         */
        fun updateChecked(nodeElement: Element) {
            // Only title elements carry a checked flag; actor entries are left untouched.
            for (item in items) {
                if (item is ReviewProcessSortDelegate.Element) {
                    item.checked = nodeElement.isChecked
                }
            }
        }
    }


    /**
     * Wraps a node with a mutable highlight flag, starting false, that bind passes on to the
     * node's title.
     */
    class Element(val node: BaseReviewNode) {
        var isChecked: Boolean = false

        companion object {
            fun create(node: BaseReviewNode): Element {
                var element = Element(node)
                return element
            }

            /**
             * Produces one Element per node in input order; an empty input yields an empty list.
             */
            fun createList(nodes: List<BaseReviewNode>): List<Element> {
                var list = ArrayList<Element>()
                nodes.forEach {
                    list.add(create(it))
                }
                return list
            }
        }
    }
}
