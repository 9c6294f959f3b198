/*
 * Turns raw integer codes from an approval process into enum values and derives a process's
 * overall status. The status always comes from the second entry of its definition history.
 * updateStatusViews joins buildReviewerNames and getApprovalStatus to fill a reviewer label and a
 * coloured status label. isPendingForCurrentUser and isCurrentUser compare against the logged-in
 * user cached in AppDataCache. The object also builds a download URL that carries a behavior
 * review id, and shows or dismisses a loading dialog keyed by a fragment tag.
 */
package com.cybezo.process.approval.common

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BaseActivity
import com.cybezo.model.AppDataCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.approval.ApprovalActor
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.model.user.User
import com.cybezo.net.serverconfig.ServiceConfig
import com.cybezo.proya.R

class ApprovalUtils {

    companion object {
        /**
         * Codes 1 to 4 map to the four known behaviors; any other value, including 0 or a
         * negative, becomes Unknow.
         */
        fun toBehaviorType(type: Int): BehaviorType {
            when (type) {
                1 -> return BehaviorType.Move
                2 -> return BehaviorType.Copy
                3 -> return BehaviorType.Share
                4 -> return BehaviorType.Download
                else -> return BehaviorType.Unknow
            }
        }

        /**
         * The download base is followed by the item id as a path segment and the review id as a
         * query; item id 7 with review id 42 gives "<base>/7?behavior_review_id=42".
         */
        fun buildBehaviorReviewUrl(item: FileItem, behaviorReviewId: Long): String {
            return "${ServiceConfig.getDownloadUrl()}/${item.id}?behavior_review_id=$behaviorReviewId"
        }

        // Letters, digits and spaces count as one unit, other characters as two; the name is cut after 8 units.
        fun buildReviewerNames(context: Context, users: List<ApprovalActor>): StringBuilder {
            val size = users.size
            // Only the first reviewer's name is shortened; an empty list throws here.
            val name = users[0].user.name
            var length = 0
            val result = StringBuilder()
            for ((index, char) in name.withIndex()) {
                // Letters without case, such as CJK characters, and punctuation fall to the
                // two-unit branch.
                if (char.isLowerCase() || char.isUpperCase() || char == ' ' || char.isDigit()) {
                    length++
                } else {
                    length += 2
                }
                // Example: "abcdefg中" counts seven units after "g", then nine at "中", so the
                // result is "abcdefg..."; "ab中文" reaches six units and is kept whole.
                if (length <= 8) {
                    result.append(char)
                } else if (index < name.length) {
                    result.append("...")
                    break
                }
            }
            // The count passed to the string is the full list size, including the reviewer whose
            // name is shown.
            if (size > 1) result.append(context.getString(R.string.omit_someone, size))
            return result
        }

        fun updateStatusViews(context: Context, tvReviewer: TextView, tvStatus: TextView, process: ApprovalProcess) {
            // Index 1 of the history must exist; it is the same entry getApprovalStatus reads, so
            // the names and the status describe one step.
            val processHistory = process.review.process_definition_history[1]
            val name = buildReviewerNames(context, processHistory.review_users)
            val status = getApprovalStatus(process)
            val color: String
            when (status) {
                ApprovalStatus.Reviewing -> {
                    tvReviewer.text = name.toString()
                    tvStatus.text = context.getString(R.string.in_behavior_review)
                    // While review is pending, the status is grey for the user who started the
                    // process and orange for everyone else.
                    color = if (isCurrentUser(process.user)) "#848484" else "#ff9526"
                }
                ApprovalStatus.Passed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.passed)
                    color = "#00cf72"
                }
                ApprovalStatus.Rejected -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.not_pass)
                    color = "#ff5555"
                }

                ApprovalStatus.Closed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_closed)
                    color = "#ff5555"
                }
                ApprovalStatus.Invalid -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_invalid)
                    color = "#848484"
                }
                else -> return
            }
            tvStatus.setTextColor(Color.parseColor(color))
        }

        /**
         * The tag identifies the dialog in the fragment manager; dismissLoading must be called
         * with the same tag to close it.
         */
        fun showLoading(baseActivity: BaseActivity, tag: String) {
            val loading = LoadingBuilder.builder()
                    .setContent(baseActivity.getString(R.string.loading))
                    .build()
            loading.show(baseActivity.supportFragmentManager, tag)
        }

        fun dismissLoading(baseActivity: BaseActivity, tag: String) {
            LoadingBuilder.dismiss(baseActivity.supportFragmentManager, tag)
        }

        /**
         * Unknown codes count as Untreated, so getApprovalStatus reports such a process as still
         * reviewing.
         */
        fun toApprovalAction(action: Int): ApprovalAction {
            when (action) {
                0 -> return ApprovalAction.Untreated
                1 -> return ApprovalAction.Pass
                2 -> return ApprovalAction.Reject
                else -> return ApprovalAction.Untreated
            }
        }

        fun getApprovalStatus(process: ApprovalProcess): ApprovalStatus {
            // Validity is checked before closure, so a process that is both invalid and closed
            // reports Invalid; neither check reads the history.
            if (!process.is_valid) return ApprovalStatus.Invalid
            if (process.is_closed) return ApprovalStatus.Closed
            val definitionHistory = process.review.process_definition_history[1]
            val action = toApprovalAction(definitionHistory.action)
            val status: ApprovalStatus
            // Only Reject and Untreated are tested; every other action value yields Passed.
            if (action == ApprovalAction.Reject) {
                status = ApprovalStatus.Rejected
            } else if (action == ApprovalAction.Untreated) {
                status = ApprovalStatus.Reviewing
            } else {
                status = ApprovalStatus.Passed
            }
            return status
        }

        fun isPendingForCurrentUser(process: ApprovalProcess): Boolean {
            val currentUser = AppDataCache.getUserInfo()
            val definitionHistory = process.review.process_definition_history[1]
            // Returns true on the first entry for the current user with an untreated action; if
            // the user is absent or every matching entry has acted, the result is false.
            for (actor in definitionHistory.review_users) {
                if (actor.user.id == currentUser.id) {
                    if (toApprovalAction(actor.action) == ApprovalAction.Untreated) {
                        return true
                    }
                }
            }
            return false
        }

        fun isCurrentUser(user: User): Boolean {
            val currentUser = AppDataCache.getUserInfo()
            // Users are matched by id alone.
            return user.id == currentUser.id
        }
    }
}
