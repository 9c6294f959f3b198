/*
 * Sends a review's edits to the server in the background and, on success, returns the updated
 * review to the caller. process reads the edit_session param and passes its review id, changed
 * name, reviewer diffs and due-time string to the edit request. It yields the response, or null
 * when the session is missing or the request fails. onResult runs on the UI thread and dismisses
 * the loading dialog. Only for a ReviewInfoBundle result does it rebind the screen, set an OK
 * result carrying the bundle as review_info, and finish.
 */
package com.cybezo.review;

import android.content.Intent;

import com.cybezo.api.ReviewApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.model.DataTypes;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class EditReviewActivity$EditReviewInfo extends BaseProcessable {
    final EditReviewActivity activity;

    EditReviewActivity$EditReviewInfo(EditReviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object process(ProcessParam param) {
        EditReviewActivity$EditReviewSession session = (EditReviewActivity$EditReviewSession)param.get("edit_session");
        Object result = null;
        if(session != null) {
            try {
                result = NetEngine.request(ReviewApi.editReview(session.getReviewId(), session.getChangedName(), session.getAddedReviewerIds(), session.getRemovedReviewerIds(), session.getDueTimeString())).execute();
            }
            catch(Exception e) {
                // A validation error is shown as an invalid-contact toast and the member fragment
                // is refreshed; any other failure goes to the activity's general handler. Both
                // paths leave result null, so onResult only dismisses the loading dialog.
                if(ExpectedExceptionHandler.getNetExceptionType(e) == NetworkException.NetExcep.action_validation_error) {
                    this.activity.showToast(this.activity.getString(R.string.exception_invalid_contact), ToastType.error);
                    if(this.activity.memberFragment != null) {
                        this.activity.memberFragment.refreshOnUiThread();
                    }
                }
                else {
                    this.activity.handleException(e);
                }
            }
        }

        return result;
    }

    @Override
    protected void onResult(ProcessParam param, final Object result) {
        if(!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                    if(result != null && result instanceof DataTypes.ReviewInfoBundle) {
                        activity.workingInfo = (DataTypes.ReviewInfoBundle)result;
                        activity.viewHolder.bindReviewInfo(activity.workingInfo);
                        Intent intent = new Intent();
                        intent.putExtra("review_info", ((DataTypes.ReviewInfoBundle)result));
                        activity.setResult(-1, intent);
                        activity.finish();
                    }
                }
            });
        }
    }
}
