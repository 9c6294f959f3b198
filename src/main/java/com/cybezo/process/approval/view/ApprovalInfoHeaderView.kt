/*
 * Provides the single header row of an approval page's mixed list, showing the approval process
 * held by ApprovalInfoPresenter. The presenter reports a loaded process through onProcessLoaded,
 * which tells the attached mixed list that this item finished loading. The list then asks for the
 * display count, which stays 0 until a process exists, and binds the inner ViewHolder. The holder
 * fills in the originator, name, status, reviewer, time and serial number from that process.
 */
package com.cybezo.process.approval.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

class ApprovalInfoHeaderView(private val context: Context, modelRepository: ApprovalModelRepository) : IApprovalInfoView, MixedListItemInterface {
    companion object {
        val TAG = ApprovalInfoHeaderView::class.java.simpleName
    }

    private var presenter: ApprovalInfoPresenter
    private var mixedList: MixedListInterface? = null

    init {
        // The context must also implement BasePageInterface, or this cast throws when the header
        // is constructed.
        presenter = ApprovalInfoPresenter(context as BasePageInterface, this)
        presenter.setModel(modelRepository.infoModel)
    }

    /**
     * Before attach sets mixedList, this call is a silent no-op, so a load finishing earlier is
     * not reported to the list.
     */
    override fun refresh() {
        mixedList?.finishItemLoad(this, true)
    }

    override fun onProcessLoaded(process: ApprovalProcess) {
        refresh()
    }

    /**
     * This count is fixed at 1, while getDisplayCount below reflects whether the process has
     * loaded yet.
     */
    override fun getDataCount(): Int {
        return 1
    }

    override fun getViewType(i: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup?, i: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_approval_info_header, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * The non-null assertion holds only because getDisplayCount is 0 until the presenter has a
     * process, so no row is bound before then.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, i: Int, list: List<Any>?) {
        (viewHolder as ViewHolder).bind(presenter.getApprovalProcess()!!)
    }


    override fun getItemData(i: Int): Any {
        return presenter.getApprovalProcess()!!
    }

    override fun getDisplayCount(): Int {
        // A null process hides the header entirely (0 rows), and a loaded one shows exactly one
        // row.
        return when (presenter.getApprovalProcess() == null) {
            true -> 0
            else -> 1
        }
    }

    override fun attach(mixedListInterface: MixedListInterface?) {
        this.mixedList = mixedListInterface
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Views below are injected by ViewBinder
            ViewBinder.bind(this, view)
        }

        @ViewBind(id = R.id.tv_owner)
        private lateinit var tvOwner: TextView

        @ViewBind(id = R.id.tv_name)
        private lateinit var tvName: TextView

        @ViewBind(id = R.id.tv_status)
        private lateinit var tvStatus: TextView

        @ViewBind(id = R.id.tv_reviewer)
        private lateinit var tvReviewer: TextView

        @ViewBind(id = R.id.tv_time)
        private lateinit var tvTime: TextView

        @ViewBind(id = R.id.tv_serial_number)
        private lateinit var tvSerialNum: TextView

        @ViewBind(id = R.id.ll_originator)
        private lateinit var llOriginator: View

        fun bind(approvalProcess: ApprovalProcess) {
            // The originator row is hidden when the process belongs to the current user and filled
            // with the owner's name otherwise.
            if (ApprovalUtils.isCurrentUser(approvalProcess.user)) {
                llOriginator.visibility = View.GONE
            } else {
                llOriginator.visibility = View.VISIBLE
                tvOwner.text = approvalProcess.user.name
            }
            tvName.text = approvalProcess.name
            ApprovalUtils.updateStatusViews(context, tvReviewer, tvStatus, approvalProcess)
            // created is multiplied by 1000 before formatting, so a stored value of 2 reaches
            // formatTime as 2000.
            tvTime.text = TimeUtils.formatTime(approvalProcess.created * 1000)
            tvSerialNum.text = approvalProcess.serial_number.toString()
        }
    }
}
