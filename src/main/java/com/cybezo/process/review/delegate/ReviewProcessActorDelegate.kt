/*
 * Renders each ReviewActor as a list row showing an avatar, a name, a finish time and a coloured
 * status label. onCreateViewHolder inflates the row, and ViewHolder.bind fills it, calling back
 * into the delegate's updateStatus for the label. The status wording depends on the node passed to
 * setReviewNode, so that setter must run before rows are bound. paddingVisible, fixed at
 * construction, decides whether each row's blank spacer is shown.
 */
package com.cybezo.process.review.delegate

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
import com.cybezo.model.process.review.BaseReviewNode
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.User
import com.cybezo.process.review.common.ReviewAction
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.proya.R

/**
 * Description  审批人头像列表组
 */
class ReviewProcessActorDelegate(private val context: Context, private val paddingVisible: Boolean = false) : ListAdapterDelegate<ReviewActor>() {
    private var reviewProcess: ReviewProcess? = null
    /**
     * Node whose actors this delegate lists; a null node is treated like any non-Commit node when
     * the wording is chosen.
     */
    private var reviewNode: BaseReviewNode? = null
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_review_process_actor, parent, false)
        return ViewHolder(this, itemView)
    }

    /**
     * The node is only read at bind time, so a node set later affects only rows bound from then
     * on.
     */
    fun setReviewNode(node: BaseReviewNode?) {
        this.reviewNode = node
    }

    override fun onBindViewHolder(item: ReviewActor, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewHolder = holder as ViewHolder
        viewHolder.bind(item)
    }

    fun setReviewProcess(reviewProcess: ReviewProcess?) {
        this.reviewProcess = reviewProcess
    }

    override fun isForViewType(item: Any): Boolean {
        return item is ReviewActor
    }

    /**
     * Picks a string and a colour from the actor's action, and for Untreated and Pass also from
     * whether the current node is a Commit node, then writes both into resultView.
     */
    private fun updateStatus(actor: ReviewActor, resultView: TextView) {
        val actionColor: Int
        // An action of -1 skips the mapping and shows the waiting-for-review text in color_4.
        if (actor.action != -1) {
            val action = ReviewUtils.toReviewAction(actor.action)
            // Any action other than the four handled here returns before setTextColor, leaving the
            // view's earlier text and colour in place.
            when (action) {
                ReviewAction.Untreated -> {
                    val node = reviewNode
                    // The node's numeric type is compared with the enum ordinal, so type codes
                    // must follow ReviewNodeType declaration order; for example, an untreated
                    // actor on a Commit node shows the recommit text in the literal colour.
                    if (node?.type == ReviewNodeType.Commit.ordinal) {
                        resultView.text = context.getString(R.string.waitting_for_recommit)
                        actionColor = Color.parseColor("#ff9526")
                    } else {
                        resultView.text = context.getString(R.string.reviewing)
                        actionColor = ContextCompat.getColor(context, R.color.color_4)
                    }
                }
                ReviewAction.Pass -> {
                    val node = reviewNode
                    val status: Int
                    status = if (node?.type == ReviewNodeType.Commit.ordinal) {
                        R.string.inited_review
                    } else {
                        R.string.agreed
                    }
                    resultView.text = context.getString(status)
                    actionColor = ContextCompat.getColor(context, R.color.color_11)
                }
                ReviewAction.Reject -> {
                    resultView.text = context.getString(R.string.reject)
                    actionColor = ContextCompat.getColor(context, R.color.color_10)
                }
                ReviewAction.Back -> {
                    resultView.text = context.getString(R.string.back)
                    actionColor = ContextCompat.getColor(context, R.color.color_4)
                }
                else -> return
            }
        } else {
            resultView.text = context.getString(R.string.waiting_for_review)
            actionColor = ContextCompat.getColor(context, R.color.color_4)

        }

        resultView.setTextColor(actionColor)
    }

    /**
     * Looks up its child views once; each lookup uses !!, so a layout missing any of these ids
     * throws when the holder is created.
     */
    class ViewHolder(private val delegate: ReviewProcessActorDelegate, view: View) : RecyclerView.ViewHolder(view) {
        private val blankView: View = view.findViewById<View>(R.id.blank)!!
        private val avatarImage: ImageView = view.findViewById<ImageView>(R.id.image)!!
        private val avatarText: TextView = view.findViewById<TextView>(R.id.image_text)!!
        private val nameText: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        private val statusText: TextView = view.findViewById<TextView>(R.id.tv_status)!!
        private val timeText: TextView = view.findViewById<TextView>(R.id.tv_time)!!
        private val iconArea: View = view.findViewById<View>(R.id.icon_area)!!

        fun bind(item: ReviewActor) {
            // The listener is replaced on every bind, so a recycled row opens the contact of the
            // actor it currently shows.
            iconArea.setOnClickListener {
                CybezoRedirector.openUserContactInContext(delegate.context, item.user as User?)
            }
            if (delegate.paddingVisible) {
                blankView.visibility = View.VISIBLE
            } else {
                blankView.visibility = View.GONE
            }
            UserItemHolderTools.bindUserHeadChecked(avatarImage, avatarText, item.user as User?, false)
            nameText.text = item.user.name
            // A finished value of 0 or less hides the time view; positive values are formatted
            // through TimeUtils.
            if (item.finished > 0) {
                timeText.visibility = View.VISIBLE
                timeText.text = TimeUtils.formatTime(delegate.context.resources, item.finished)
            } else {
                timeText.visibility = View.GONE
            }
            delegate.updateStatus(item, statusText)

        }
    }
}
