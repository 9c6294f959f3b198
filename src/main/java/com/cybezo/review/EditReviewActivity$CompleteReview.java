/*
 * Marks a review complete in the background and, on success, closes the editing screen with an OK
 * result. process runs the network call for the review_id param and returns its success flag as a
 * Boolean, with false on any exception. onResult then moves to the UI thread, dismisses the
 * loading dialog that showCompleteDialog opened, and finishes the activity only when the call
 * succeeded.
 */
package com.cybezo.review;

import com.cybezo.api.ReviewApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.net.scene.NetEngine;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class EditReviewActivity$CompleteReview extends BaseProcessable {
    final EditReviewActivity activity;

    EditReviewActivity$CompleteReview(EditReviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object process(ProcessParam param) {
        // review_id must be present, because this cast and unboxing happen outside the try block.
        long reviewId = ((Long) param.get("review_id")).longValue();
        try {
            boolean success = NetEngine.request(ReviewApi.completeReview(reviewId)).execute().success;
            return Boolean.valueOf(success);
        }
        catch(Exception e) {
            this.activity.handleException(e);
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected void onResult(ProcessParam param, final Object result) {
        if(!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                    if(((Boolean) result).booleanValue()) {
                        activity.setResult(-1);
                        activity.finish();
                    }
                }
            });
        }
    }
}
