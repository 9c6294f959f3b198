/*
 * Shows the approval process passed as a serializable intent extra. onCreate flattens the review's
 * process_definition_history into a single list where each node is followed by its review users,
 * and two delegates on one adapter render those rows. shouldLoadContent sets the title bar with a
 * back button and always lets content load.
 */
package com.cybezo.process.approval

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.process.approval.delegate.ApprovalProcessActorDelegate
import com.cybezo.process.approval.delegate.ApprovalProcessSortDelegate
import com.cybezo.proya.R
import java.io.Serializable

/**
 * 审批流程: each node of the approval, followed by its approvers and what they decided.
 */
class ApprovalProcessActivity : BaseActionBarActivity() {
    private val adapter = ListDelegationAdapter<Serializable>()

    override fun getPageName(): String = ApprovalProcessActivity::class.java.simpleName

    override fun shouldLoadContent(): Boolean {
        actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.behavior_review_details)).backVisible(true).build())
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)
        // The extra named process is required: a missing or other-typed value makes this cast
        // throw, and the screen fails to open.
        val process = intent.getSerializableExtra("process") as ApprovalProcess
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.addDelegate(ApprovalProcessSortDelegate(this))
        adapter.addDelegate(ApprovalProcessActorDelegate(this, process))
        recyclerView.adapter = adapter
        val items = ArrayList<Serializable>()
        for (node in process.review.process_definition_history) {
            // Nodes A with approvers x, y and B with z become the rows A, x, y, B, z.
            items.add(node)
            items.addAll(node.review_users)
        }
        adapter.setItems(items)
    }
}
