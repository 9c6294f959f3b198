/*
 * Turns review-process data into the statuses, labels and flags that review screens show. Most
 * helpers go through getRecentReviewInfo to pick the current node, then map its raw integers onto
 * enums with toReviewAction and toReviewNodeType. getReviewStatus combines that node with the
 * process's valid and closed flags, and bindReviewStatus writes the result and a shortened
 * reviewer list into two TextViews. showLoading and dismissLoading pair up through the same tag.
 */
package com.cybezo.process.review.common

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BaseActivity
import com.cybezo.model.AppDataCache
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.User
import com.cybezo.proya.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class ReviewUtils {
    companion object {

        fun showLoading(baseActivity: BaseActivity, tag: String) {
            LoadingBuilder.builder().setContent(baseActivity.getString(R.string.loading)).build().show(baseActivity.supportFragmentManager, tag)
        }

        fun getNodeTypeText(context: Context, it: ReviewNodeType): String {
            return when (it) {
                ReviewNodeType.Unknow -> ""
                ReviewNodeType.Commit -> context.getString(R.string.commit_file)
                ReviewNodeType.Single -> context.getString(R.string.single_review)
                ReviewNodeType.Multiple -> context.getString(R.string.muliti_review)
            }
        }

        /** 审核进度的审核结果 //0未操作 1 通过 2 拒绝 3 退回  */
        fun toReviewAction(value: Int): ReviewAction {
            // Any value outside 0..3, for example 7, falls back to Untreated, which
            // getReviewStatus then reports as Reviewing.
            return when (value) {
                0 -> ReviewAction.Untreated
                1 -> ReviewAction.Pass
                2 -> ReviewAction.Reject
                3 -> ReviewAction.Back
                else -> ReviewAction.Untreated
            }
        }
        /** 获取最近的审核节点信息 */
        fun getRecentReviewInfo(process: ReviewProcess): ReviewNodeInfo {
            // A recent_review_info supplied by the process wins, and the history is scanned only
            // when it is null.
            return process.review.recent_review_info ?: let {
                val history = process.review.process_definition_history
                var info: ReviewNodeInfo? = null
                // Takes the first ReviewNodeInfo that is still incomplete, or that is complete and
                // is either the last entry or followed by a ReviewNodeDefinition. For [done info,
                // done info, definition] the second info is chosen, and for [done info, open info]
                // the open one.
                for ((index, node) in history.withIndex()) {
                    if (node is ReviewNodeInfo) {
                        if (!node.is_complete) {
                            info = node
                            break
                        } else if ((index == history.lastIndex && node.is_complete)
                                || (index < history.lastIndex && node.is_complete && history[index + 1] is ReviewNodeDefinition)) {
                            info = node
                            break
                        }
                    }
                }
                // If no node qualifies, for example with an empty history, checkNotNull throws
                // IllegalStateException rather than returning null.
                return@let checkNotNull(info)
            }
        }

        fun toReviewNodeType(value: Int): ReviewNodeType {
            return when (value) {
                1 -> ReviewNodeType.Commit
                2 -> ReviewNodeType.Single
                3 -> ReviewNodeType.Multiple
                else -> ReviewNodeType.Unknow
            }
        }

        fun dismissLoading(baseActivity: BaseActivity, tag: String) {
            LoadingBuilder.dismiss(baseActivity.supportFragmentManager, tag)
        }

        fun getReviewStatus(process: ReviewProcess): ReviewStatus {
            // Invalid is checked before closed, so a process that is both reports Invalid, and
            // only valid, open processes look at the recent node's action.
            if (!process.is_valid) {
                return ReviewStatus.Invalid
            }
            if (process.is_closed) {
                return ReviewStatus.Closed
            }
            val recent = getRecentReviewInfo(process)
            return when (ReviewUtils.toReviewAction(recent.action)) {
                ReviewAction.Untreated -> ReviewStatus.Reviewing
                ReviewAction.Pass -> ReviewStatus.Passed
                ReviewAction.Reject -> ReviewStatus.Rejected
                ReviewAction.Back -> ReviewStatus.Back
            }
        }

        fun getVersionLabel(item: ReviewFileItem): String {
            // Version 3 gives "V3", while zero or negative versions give no label.
            return if (item.version > 0) "V" + item.version else ""
        }

        /**
         * Requires a non-empty list, since users[0] is read unconditionally. Only the first
         * reviewer's name is shown, and the total count is appended when there are several.
         */
        fun buildReviewerNames(context: Context, users: List<ReviewActor>): StringBuilder {
            val size = users.size
            val name = users[0].user.getName()
            var len = 0
            val sb = StringBuilder()
            for (i in name.indices) {
                val c = name[i]
                // Cased letters, digits and spaces count as width 1 and every other character as
                // 2, so wide scripts fill the budget twice as fast.
                if (c.isLowerCase() || c.isUpperCase() || c == ' ' || c.isDigit()) {
                    len++
                } else {
                    len += 2
                }
                // Characters are kept while the running width stays within 8, so "Alexander" keeps
                // eight letters and becomes "Alexande...", while a name of five width-2 characters
                // keeps four before the ellipsis.
                if (len <= 8) {
                    sb.append(c)
                } else {
                    if (i < name.length) {
                        sb.append("...")
                        break
                    }
                }
            }
            if (size > 1) {
                sb.append(context.getString(R.string.omit_someone, size))
            }
            return sb

        }

        fun bindReviewStatus(context: Context, tvReviewer: TextView, tvStatus: TextView, process: ReviewProcess) {
            val info = ReviewUtils.getRecentReviewInfo(process)
            val sb = buildReviewerNames(context, info.review_users)
            val status = ReviewUtils.getReviewStatus(process)
            val reviewType = ReviewUtils.toReviewNodeType(info.type)
            val isMyself = ReviewUtils.isCurrentUserReviewer(process)
            // Every branch sets both the reviewer text and the status text and color, so nothing
            // from an earlier bind survives.
            when (status) {
                ReviewStatus.Reviewing -> {
                    if (reviewType == ReviewNodeType.Commit) {
                        tvReviewer.text = ""
                        tvStatus.text = context.getString(R.string.waitting_for_recommit)
                        tvStatus.setTextColor(Color.parseColor(if (isMyself) "#ff9526" else "#848484"))
                    } else {
                        tvReviewer.text = sb.toString()
                        tvStatus.text = context.getString(R.string.reviewing)
                        tvStatus.setTextColor(Color.parseColor(if (isMyself) "#ff9526" else "#848484"))
                    }
                }
                ReviewStatus.Passed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.passed)
                    tvStatus.setTextColor(Color.parseColor("#00cf72"))
                }
                ReviewStatus.Rejected -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.not_pass)
                    tvStatus.setTextColor(Color.parseColor("#ff5555"))
                }
                ReviewStatus.Back -> {
                    tvReviewer.text = sb.toString()
                    tvStatus.text = context.getString(R.string.waitting_for_recommit)
                    tvStatus.setTextColor(Color.parseColor("#ff9526"))
                }
                ReviewStatus.Closed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_closed)
                    tvStatus.setTextColor(Color.parseColor("#ff5555"))
                }
                ReviewStatus.Invalid -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_invalid)
                    tvStatus.setTextColor(Color.parseColor("#848484"))
                }
            }
        }

        fun isCurrentUserReviewer(process: ReviewProcess): Boolean {
            val me = AppDataCache.getUserInfo()
            return isUserPendingReview(process, me)
        }

        fun isCurrentUserInvolved(process: ReviewProcess): Boolean {
            val history = process.review.process_definition_history
            val me = AppDataCache.getUserInfo()
            // True if the current user appears anywhere in the history, among a definition's
            // planned users or a node's actual reviewers, whether or not they have acted.
            return history.any {
                when (it) {
                    is ReviewNodeDefinition -> it.users.any { it.getId() == me.getId() }
                    is ReviewNodeInfo -> it.review_users.any { it.user.getId() == me.getId() }
                    else -> false
                }
            }
        }

        fun isCurrentUserInitiator(process: ReviewProcess): Boolean {
            val me = AppDataCache.getUserInfo()
            return me.getId() == process.user.getId()
        }

        fun isUserPendingReview(process: ReviewProcess, user: User): Boolean {
            val recent = ReviewUtils.getRecentReviewInfo(process)
            // Only Single and Multiple nodes have reviewers to wait on. The user is pending if
            // listed on the recent node with their own entry not yet complete, so someone who
            // already acted on a multi-review no longer counts.
            if (recent.type == ReviewNodeType.Single.ordinal || recent.type == ReviewNodeType.Multiple.ordinal) {
                return recent.review_users.any { actor -> actor.user.getId() == user.getId() && !actor.is_complete }
            }
            return false
        }

        fun isPendingCommit(process: ReviewProcess): Boolean {
            val info = ReviewUtils.getRecentReviewInfo(process)
            val status = ReviewUtils.getReviewStatus(process)
            val reviewType = ReviewUtils.toReviewNodeType(info.type)
            // True when the recent node is a Commit whose action is still untreated, which also
            // requires the process to be valid and not closed.
            return reviewType == ReviewNodeType.Commit && status == ReviewStatus.Reviewing
        }

        /**
         * Copies by serializing to an in-memory byte array and reading it back, so the whole
         * object graph must be Serializable. A NotSerializableException is an IOException and,
         * like a missing class, is logged and yields null.
         */
        fun <T> deepCopy(list: T): T? {
            try {
                val bos = ByteArrayOutputStream()
                val oos = ObjectOutputStream(bos)
                oos.writeObject(list)
                val bis = ByteArrayInputStream(bos.toByteArray())
                val ois = ObjectInputStream(bis)
                return ois.readObject() as T
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            return null
        }
    }
}
