/*
 * Shows one list row that summarizes an approval process: the previous and current review nodes,
 * each with its order number and reviewer names. ApprovalProcessView is a mixed-list item whose
 * data comes from an ApprovalInfoPresenter fed with the repository's infoModel. When the presenter
 * reports onProcessLoaded, the view calls refresh, which tells the attached list listener that the
 * item has finished loading. The row appears only once the presenter holds a process, and tapping
 * it passes that process to ApprovalRedirectorPresenter.
 */
package com.cybezo.process.approval.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

internal class ApprovalProcessView(private val context: Context, modelRepository: ApprovalModelRepository) : IApprovalInfoView, MixedListItemInterface {
    companion object {
        val TAG = ApprovalProcessView::class.java.simpleName
    }

    /**
     * The host context must implement BasePageInterface, or this cast throws a ClassCastException
     * during construction.
     */
    private var infoPresenter = ApprovalInfoPresenter(context as BasePageInterface, this)

    private var redirectorPresenter = ApprovalRedirectorPresenter()

    override fun onProcessLoaded(process: ApprovalProcess) {
        refresh()
    }

    init {
        // Initializers and init blocks run in declaration order, so infoPresenter already exists
        // when its model is set here, once per view.
        infoPresenter.setModel(modelRepository.infoModel);
    }

    private var listener: MixedListInterface? = null


    /**
     * The data count is fixed at one, while getDisplayCount reports zero until a process exists,
     * so the row only becomes visible after loading.
     */
    override fun getDataCount(): Int = 1

    override fun getViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_approval_process, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, payloads: List<Any>?) {
        val viewHolder = holder as ViewHolder
        // The non-null assertion depends on binding happening only while getDisplayCount is 1,
        // which means the presenter holds a process.
        viewHolder.bind(infoPresenter.getApprovalProcess()!!)
    }

    override fun attach(listInterface: MixedListInterface?) {
        this.listener = listInterface
    }

    override fun refresh() {
        // This does nothing until attach has supplied a listener. With a listener, the item is
        // reported as loaded with true.
        listener?.finishItemLoad(this, true)
    }

    override fun getItemData(position: Int): Any? {
        // This throws a NullPointerException if it is called before a process has been loaded.
        return infoPresenter.getApprovalProcess()!!
    }

    override fun getDisplayCount(): Int = if (infoPresenter.getApprovalProcess() == null) 0 else 1

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(id = R.id.tv_prev)
        private lateinit var tvPrev: TextView
        @ViewBind(id = R.id.tv_prev_status)
        private lateinit var tvPrevStatus: TextView
        @ViewBind(id = R.id.tv_current)
        private lateinit var tvCurr: TextView

        @ViewBind(id = R.id.tv_current_status)
        private lateinit var tvCurrStatus: TextView
        @ViewBind(id = R.id.ll_root)
        private lateinit var llRoot: View

        init {
            ViewBinder.bind(this, view)
            llRoot.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // The process is read from the presenter when the click happens, not captured
                    // at bind time.
                    redirectorPresenter.startApprovalProcess(context, infoPresenter.getApprovalProcess()!!)
                }
            })
        }

        // The first history entry is the previous node, the second one the current node.
        fun bind(approvalProcess: ApprovalProcess) {
            // Both indexed reads need at least two history entries; a shorter history throws an
            // index exception while binding.
            val pre = approvalProcess.review.process_definition_history[0]
            val recent = approvalProcess.review.process_definition_history[1]
            tvPrev.text = pre.definition_sort.toString()

            // The previous node's status is its reviewer names, then a space, then the
            // R.string.init text.
            tvPrevStatus.text = ApprovalUtils.buildReviewerNames(context, pre.review_users).append(" ").append(context.getString(R.string.init)).toString()

            tvCurr.text = recent.definition_sort.toString()

            // The current node's status shows only the reviewer names, with no suffix.
            tvCurrStatus.text = ApprovalUtils.buildReviewerNames(context, recent.review_users).toString()
        }
    }
}
