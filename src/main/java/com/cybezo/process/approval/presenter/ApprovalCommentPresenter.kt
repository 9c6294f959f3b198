/*
 * Sends a comment on a review while a blocking loading dialog is shown, then hands the server
 * response to the view. If the response reports an access exception, it also shows the receivers
 * and groups that were filtered out. It also opens the member selector for @mentions with request
 * code 203 and passes the members picked there to the view as mentions.
 */
package com.cybezo.process.approval.presenter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.api.ReviewApi
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.ext.router.FragmentResultRouter
import com.cybezo.file.comments.CommentPresenter
import com.cybezo.model.DataTypes
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import com.cybezo.process.approval.view.IApprovalCommentView
import com.cybezo.proya.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

/**
 * 审批评论页面 controller层
 */
class ApprovalCommentPresenter(pageInterface: BasePageInterface, private val commentView: IApprovalCommentView) : CommentPresenter(pageInterface) {
    fun sendComment(reviewId: Long, content: String) {
        // An open loading dialog means a send is still in flight, so repeated taps do not send the
        // same comment twice.
        if (LoadingBuilder.isShown(pageInterface.supportFragmentManager)) {
            return
        }
        LoadingBuilder.builder().setContent(getString2(R.string.sending)).build().show(pageInterface.supportFragmentManager)
        // Results are delivered on the main thread, and doFinally closes the dialog after success
        // or error.
        NetEngine.request(ReviewApi.createComment(reviewId, content)).toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(Action {
                    LoadingBuilder.dismiss(pageInterface.supportFragmentManager)
                })
                .subscribe(object : Observer<DataTypes.CreateCommentResponse> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: DataTypes.CreateCommentResponse) {
                        commentView.onCommentSuccess(response)
                        // The view gets the created comment first; the permission dialog is shown
                        // on top only when some receivers were filtered out.
                        if (response.hasAccessException()) {
                            showNoPermissionDialog(response.filtered_out_message_receivers,
                                    response.filtered_out_message_groups)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Network failures use the shared `handleError`; any other throwable is
                        // only printed.
                        if (e is NetworkException) {
                            handleError(e)
                        } else {
                            e.printStackTrace()
                        }
                    }
                })
    }


    /**
     * Both routes open the same selector with the review id and request code 203.
     */
    fun openAtSelector(pageInterface: BasePageInterface, reviewId: Long) {
        // 203: request code of the member selection result
        if (pageInterface is Fragment) {
            FragmentResultRouter.route(pageInterface, "/contacts/activity/ApprovalAtSelectActivity")
                    .withLong("review_id", reviewId)
                    .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(203)
            return
        }
        ARouter.getInstance().build("/contacts/activity/ApprovalAtSelectActivity").withLong("review_id", reviewId)
                .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                .navigation(pageInterface.baseActivity, 203)
    }

    /**
     * `requestCode` is not checked, so any RESULT_OK result whose extras hold a non-empty member
     * list is consumed as mentions.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (data != null) {
            val members = EditMemberPresenter.getSelectedList(data.extras)
            if (members != null && !members.isEmpty() && resultCode == Activity.RESULT_OK) {
                commentView.insertMentions(members)
                return true
            }
        }
        // A null intent, an empty list or a non-OK result falls through to the superclass.
        return super.onActivityResult(requestCode, resultCode, data)
    }
}
