/*
 * Renders one step of an approval process as a list row. The delegate claims `ApprovalNodeInfo`
 * items, inflates the row layout and hands each item to its view holder, which sets the connector
 * line, the step number and the action label. The node whose `definition_sort` is 1 hides the top
 * line and shows "1". Every other node shows "2", with a single-reviewer or multi-reviewer label
 * depending on how many `review_users` it has.
 */
package com.cybezo.process.approval.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.approval.ApprovalNodeInfo
import com.cybezo.proya.R

class ApprovalProcessSortDelegate : ListAdapterDelegate<ApprovalNodeInfo> {
    private val context: Context

    constructor(context: Context) : super() {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_approval_process_sort, parent, false))
    }

    override fun onBindViewHolder(item: ApprovalNodeInfo, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bind(item)
    }

    /**
     * The list adapter picks this delegate for an item by this type check.
     */
    override fun isForViewType(item: Any): Boolean {
        return item is ApprovalNodeInfo
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The `!!` makes construction throw if the inflated layout lacks any of these ids.
         */
        private val lineTop: View = view.findViewById<View>(R.id.line_top)!!
        private val sortText: TextView = view.findViewById<TextView>(R.id.tv_sort)!!
        private val actionText: TextView = view.findViewById<TextView>(R.id.tv_action)!!

        fun bind(item: ApprovalNodeInfo) {
            // Example: `definition_sort` 1 gives the first branch whatever the reviewers are;
            // otherwise one reviewer gives the single label, and zero or three reviewers both fall
            // to the multi label.
            if (item.definition_sort == 1) {
                lineTop.visibility = View.GONE
                sortText.text = "1"
                actionText.text = context.getString(R.string.commit_behavior_review)
            } else if (item.review_users.size == 1) {
                lineTop.visibility = View.VISIBLE
                sortText.text = "2"
                actionText.text = context.getString(R.string.single_behavior_review)
            } else {
                lineTop.visibility = View.VISIBLE
                sortText.text = "2"
                actionText.text = context.getString(R.string.multi_behavior_review)
            }
        }
    }
}
