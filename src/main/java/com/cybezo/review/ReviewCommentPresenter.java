/*
 * Backs the review comments screen by turning user actions into review API calls and handing the
 * results to an IReviewCommentView. Loading runs the bundle and comment requests one after the
 * other as a TaskBuilder task, and sending goes through an RxJava chain behind a blocking loading
 * dialog. Deleting asks for confirmation first and then calls the delete endpoint. The reviewer
 * picker is opened with request code 203, and a non-empty picked list that comes back through
 * onActivityResult is pushed to the view as reviewers.
 */
package com.cybezo.review;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.ReviewApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.ext.router.FragmentResultRouter;
import com.cybezo.file.comments.CommentPresenter;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.review.view.IReviewCommentView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class ReviewCommentPresenter extends CommentPresenter {
    /**
     * Receives every result of this presenter; it is set once in the constructor and never checked
     * for null.
     */
    IReviewCommentView view;


    public ReviewCommentPresenter(@NonNull BasePageInterface page, IReviewCommentView view) {
        super(page);
        this.view = view;
    }

    /**
     * The view is told to drop the comment only when the server answers with success true; a false
     * answer is silently ignored, and a request failure goes to the inherited showError.
     */
    final void deleteComment(final Comment comment) {
        NetEngine.request(ReviewApi.deleteReviewComment(comment.id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    view.onCommentDeleted(comment);
                }
            }

            @Override
            public void onFailure(Exception error) {
                ReviewCommentPresenter.this.showError(error);
            }
        });
    }

    /**
     * The comments request is skipped when the bundle comes back null, so the view then gets a
     * null bundle and a null comment list; any exception from either request goes to showError
     * instead of the view.
     */
    public void loadReviewInfo(final long review_id) {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(ProcessParam processParam) {
                try {

                    DataTypes.ReviewInfoBundle reviewInfoBundle = NetEngine.request(ReviewApi.getReviewBundle(review_id)).execute();
                    DataTypes.ReviewInfoComments reviewInfoComments = null;
                    if (reviewInfoBundle != null)
                        reviewInfoComments = NetEngine.request(ReviewApi.getReviewComments(review_id)).execute();
                    // The empty view is shown before every showReviewInfo call, whatever data came
                    // back.
                    view.showEmptyView();
                    view.showReviewInfo(reviewInfoBundle, reviewInfoComments != null ? reviewInfoComments.review_comments : null);
                } catch (Exception e) {
                    ReviewCommentPresenter.this.showError(e);
                }
                return null;
            }

            // Nothing is returned by process, so there is nothing to deliver here.
            @Override
            protected void onResult(ProcessParam processParam, Object ret) {

            }
        });
    }

    /**
     * If a loading dialog is already on screen, the call returns at once, so a second tap cannot
     * send the same comment twice.
     */
    public void sendComment(long review_id, String comment, String reviewer_ids, long anchor) {
        if (LoadingBuilder.isShown(getPage().getSupportFragmentManager()))
            return;
        LoadingBuilder.builder().setContent(getString2(R.string.sending)).build().show(getPage().getSupportFragmentManager());
        // Results are moved to the main thread so the view and dialogs can be touched in the
        // callbacks.
        NetEngine.request(ReviewApi.createVoiceComment(review_id, comment, reviewer_ids, anchor)).toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // doFinally runs after completion, after an error or on disposal, so the
                        // loading dialog is closed on each of those outcomes.
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
                    }
                }).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleSendResult((DataTypes.CreateCommentResponse) o);
            }

            // The view gets the new comment before the access check, so the comment shows even
            // when some receivers were filtered out; those filtered receivers and groups are then
            // listed in the no-permission dialog.
            public void handleSendResult(DataTypes.CreateCommentResponse response) {
                view.onCommentCreated(response);
                if (response.hasAccessException()) {
                    showNoPermissionDialog(response.filtered_out_message_receivers, response.filtered_out_message_groups);
                }
                AnalysisManager.trackEvent(getContext2(), EventType.Send_ReviewComment_Text);
            }

            @Override
            public void onError(Throwable e) {
                // Only NetworkException errors are passed to handleError.
                if (e instanceof NetworkException) {
                    handleError((NetworkException) e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Request code 203 ties the picker's result back to onActivityResult of the launching
     * fragment.
     */
    public void openAtSelectFragment(BaseFragment fragment, long review_id) {
        FragmentResultRouter.Companion.route(fragment, "/contacts/activity/ReviewAtSelectActivity")
                .withLong("review_id", review_id)
                .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                .navigation(203);
    }

    /**
     * Fragments go through FragmentResultRouter; any other page starts the same route from its
     * activity with ARouter, using the same request code 203 and the same slide-in transition.
     */
    public void openAtSelect(BasePageInterface fragment, long review_id) {
        if (fragment instanceof BaseFragment) {
            openAtSelectFragment((BaseFragment) fragment, review_id);
        } else {
            ARouter.getInstance().build("/contacts/activity/ReviewAtSelectActivity")
                    .withLong("review_id", review_id)
                    .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(fragment.getBaseActivity(), 203);
        }
    }

    public void confirmDeleteComment(final Comment comment) {
        SimpleDialogBuilder.builder().setContent(getString2(R.string.sure_delete_the_review))
                .setOkText(getString2(R.string.delete)).setCancelText(getString2(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the click to the GrowingIO agent before the dialog is handled.
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        // Only the positive button deletes; cancel or any other button just closes
                        // the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            deleteComment(comment);
                    }
                }).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    /**
     * The choice is matched against the localized delete label, so the menu must build its entries
     * from the same string resource.
     */
    public void handleMenuChoice(Comment comment, String choice) {
        if (getString2(R.string.delete).equals(choice))
            confirmDeleteComment(comment);
    }

    public void openContactDetail(Contact data) {
        CybezoRedirector.openUserContact(pageInterface.getBaseActivity(), data);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            List<User> selectedContacts = EditMemberPresenter.getSelectedList(data.getExtras());
            if (selectedContacts != null && !selectedContacts.isEmpty() && resultCode == Activity.RESULT_OK) {
                view.showReviewers(selectedContacts);
                return true;
            }
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }

}
