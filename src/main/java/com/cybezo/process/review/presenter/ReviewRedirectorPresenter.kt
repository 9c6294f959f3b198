/*
 * Launches the review screens from an activity or a fragment. Each method builds an intent, either
 * through the target screen's own factory or directly with extras keyed "process", "review_id" or
 * "fileList". It then starts that intent and plays an enter animation on the host activity.
 * Methods taking a BaseFragment start the screen through the fragment, so any result returns to
 * that fragment's onActivityResult, while methods taking an Activity deliver results to the
 * activity. openFileHistory and openProcess expect no result, and the others are matched by the
 * request code each one passes.
 */
package com.cybezo.process.review.presenter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseFragment
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.process.review.ReviewAtInputActivity
import com.cybezo.process.review.ReviewEditActivity
import com.cybezo.process.review.ReviewFileHistoryActivity
import com.cybezo.process.review.ReviewInfoActivity
import com.cybezo.process.review.ReviewInputActivity
import com.cybezo.process.review.ReviewProcessActivity

/**
 * Opens the review screens.
 */
class ReviewRedirectorPresenter {
    /**
     * Writes "max", and "content" only when content is neither null nor empty, onto the intent
     * from createIntent. It then starts the screen for a result under request code 0x2b, the same
     * code that openAtInput and openAtInputForContact use.
     */
    fun openReviewInput(context: Activity, max: Int, content: String, hint: String) {
        val intent = ReviewInputActivity.createIntent(context, max, content, hint)
        intent.putExtra("max", max)
        if (!TextUtils.isEmpty(content))
            intent.putExtra("content", content)
        context.startActivityForResult(intent, 0x2b)
        CybezoAnimationUtils.playModalEnterAnimation(context)
    }

    fun openReviewInfo(context: Activity, reviewId: Long) {
        val intent = Intent(context, ReviewInfoActivity::class.java)
        intent.apply { putExtra("review_id", reviewId) }
        context.startActivityForResult(intent, 0x30)
    }

    fun openFileHistory(context: Activity, reviewId: Long, reviewItemId: Long) {
        val intent = ReviewFileHistoryActivity.newIntent(context, reviewId, reviewItemId)
        context.startActivity(intent)
        CybezoAnimationUtils.playModalEnterAnimation(context)
    }

    /**
     * Starts the process screen in its view type with no result expected, and plays the ordinary
     * enter animation instead of the modal one that the other methods use.
     */
    fun openProcess(context: Activity, reviewProcess: ReviewProcess) {
        val intent = ReviewProcessActivity.createIntent(context, ReviewProcessActivity.typeView())
        intent.putExtra("process", reviewProcess)
        context.startActivity(intent)
        CybezoAnimationUtils.playEnterAnimation(context)
    }

    /**
     * The fragment must be attached: a null activity makes the !! throw before anything is
     * started.
     */
    fun openAtInput(fragment: BaseFragment, reviewId: Long) {
        val intent = ReviewAtInputActivity.createActionIntent(fragment.activity!!, ReviewAtInputActivity.actionComment, reviewId)
        fragment.startActivityForResult(intent, 0x2b)
        CybezoAnimationUtils.playModalEnterAnimation(fragment.activity!!)
    }

    fun openAtInputForContact(fragment: BaseFragment, reviewId: Long, contact: Contact) {
        val intent = ReviewAtInputActivity.createContactIntent(fragment.activity!!, reviewId, contact)
        fragment.startActivityForResult(intent, 0x2b)
        CybezoAnimationUtils.playModalEnterAnimation(fragment.activity!!)
    }

    fun openProcessForResult(fragment: BaseFragment, reviewProcess: ReviewProcess) {
        val intent = ReviewProcessActivity.createIntent(fragment.activity!!, ReviewProcessActivity.typeForResult())
        intent.putExtra("process", reviewProcess)
        fragment.startActivityForResult(intent, 0x08)
        CybezoAnimationUtils.playModalEnterAnimation(fragment.activity)
    }

    /**
     * An empty fileList is left off the intent, so in that case the editor receives only
     * "process".
     */
    fun openEditor(fragment: BaseFragment, reviewProcess: ReviewProcess, fileList: ArrayList<ReviewFileItem>) {
        val intent = Intent(fragment.activity, ReviewEditActivity::class.java)
        intent.putExtra("process", reviewProcess)
        if (!fileList.isEmpty())
            intent.putExtra("fileList", fileList)
        fragment.startActivityForResult(intent, 0x08)
        CybezoAnimationUtils.playModalEnterAnimation(fragment.activity)
    }

    /**
     * The result comes back to the activity under 0x08, the code the fragment-based process,
     * editor and at-list methods also use.
     */
    fun openAtInputWithIds(context: Activity, reviewId: Long, toContactId: Long) {
        context.startActivityForResult(ReviewAtInputActivity.createBackIntent(context, reviewId, toContactId), 0x08)
        CybezoAnimationUtils.playModalEnterAnimation(context)
    }

    fun openAtList(fragment: BaseFragment, reviewId: Long) {
        fragment.startActivityForResult(ReviewAtInputActivity.createActionIntent(fragment.activity!!, ReviewAtInputActivity.actionPass, reviewId), 0x08)
        CybezoAnimationUtils.playModalEnterAnimation(fragment.activity)
    }

    fun openAtInputWithType(fragment: BaseFragment, reviewId: Long) {
        fragment.startActivityForResult(ReviewAtInputActivity.createActionIntent(fragment.activity!!, ReviewAtInputActivity.actionReject, reviewId), 0x08)
        CybezoAnimationUtils.playModalEnterAnimation(fragment.activity!!)
    }
}
