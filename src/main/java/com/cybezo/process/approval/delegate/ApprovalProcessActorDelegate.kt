/*
 * Renders each ApprovalActor of one ApprovalProcess as a row with avatar, name, finish time and a
 * status label. The label's text and colour follow the actor's action. The process given at
 * construction is shared by every row. It is used to spot the process starter and, through
 * ApprovalUtils, to tell whether the logged-in user still owes a review. Tapping the icon area
 * opens the actor's contact.
 */
package com.cybezo.process.approval.delegate

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.AppDataCache
import com.cybezo.model.process.approval.ApprovalActor
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.process.approval.common.ApprovalAction
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.proya.R

class ApprovalProcessActorDelegate(private val context: Context, private val process: ApprovalProcess) : ListAdapterDelegate<ApprovalActor>() {

    override fun onBindViewHolder(item: ApprovalActor, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        holder.update(item)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.layout_approval_process_actor, viewGroup, false)
        return ViewHolder(this, root)
    }

    /**
     * Claims every ApprovalActor regardless of the process it belongs to.
     */
    override fun isForViewType(item: Any): Boolean = item is ApprovalActor

    private class ViewHolder(val delegate: ApprovalProcessActorDelegate, root: View)
        : RecyclerView.ViewHolder(root) {

        private val imageView: ImageView = root.findViewById<ImageView>(R.id.image)!!
        private val imageText: TextView = root.findViewById<TextView>(R.id.image_text)!!
        private val nameView: TextView = root.findViewById<TextView>(R.id.tv_name)!!
        private val statusView: TextView = root.findViewById<TextView>(R.id.tv_status)!!
        private val timeView: TextView = root.findViewById<TextView>(R.id.tv_time)!!
        private val iconArea: View = root.findViewById<View>(R.id.icon_area)!!

        private fun updateStatus(actor: ApprovalActor, view: TextView) {
            // The starter check runs before the action is read, so the starter's row always shows
            // the start label in color_11.
            if (actor.user.id == delegate.process.user.id) {
                view.setTextColor(ContextCompat.getColor(delegate.context, R.color.color_11))
                view.text = delegate.context.getString(R.string.start_behavior_review)
                return
            }
            val color: Int
            when (ApprovalUtils.toApprovalAction(actor.action)) {
                ApprovalAction.Untreated -> {
                    val userInfo = AppDataCache.getUserInfo()
                    // Both conditions are needed: the process must be pending for the logged-in
                    // user, and this row must be that user. Other untreated reviewers get the same
                    // text in color_4.
                    if (ApprovalUtils.isPendingForCurrentUser(delegate.process) && actor.user.id == userInfo.id) {
                        color = Color.parseColor("#ff9500")
                        view.text = delegate.context.getString(R.string.in_behavior_review)
                    } else {
                        color = ContextCompat.getColor(delegate.context, R.color.color_4)
                        view.text = delegate.context.getString(R.string.in_behavior_review)
                    }
                }
                ApprovalAction.Pass -> {
                    color = ContextCompat.getColor(delegate.context, R.color.color_11)
                    view.text = delegate.context.getString(R.string.agreed)
                }
                ApprovalAction.Reject -> {
                    color = ContextCompat.getColor(delegate.context, R.color.color_10)
                    view.text = delegate.context.getString(R.string.reject)
                }
                else -> return
            }
            view.setTextColor(color)
        }

        fun update(item: ApprovalActor) {
            // The listener is set again on each bind, so a recycled row opens the contact of the
            // actor now shown.
            iconArea.setOnClickListener {
                CybezoRedirector.openUserContactInContext(delegate.context, item.user)
            }
            UserItemHolderTools.bindUserHeadChecked(imageView, imageText, item.user, false)

            nameView.text = item.user.name
            // A finished value of 0 or below means no finish time and hides the view; visibility
            // is set both ways for recycled rows.
            if (item.finished > 0) {
                timeView.visibility = View.VISIBLE
                timeView.text = TimeUtils.formatTime(delegate.context.resources, item.finished)
            } else {
                timeView.visibility = View.GONE
            }

            updateStatus(item, statusView)
        }
    }
}
