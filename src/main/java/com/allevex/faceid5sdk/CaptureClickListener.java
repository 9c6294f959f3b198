/*
 * Handles a tap on the capture button by logging it and storing the guide frame's bounds and the
 * preview size in the activity. It also stores a crop rectangle the size of the camera preview,
 * centered on the preview view. All of these fields are set before takePicture is called.
 */
package com.allevex.faceid5sdk;

import android.graphics.Point;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cytalin.libcommon.utility.LogUtil;

class CaptureClickListener implements View.OnClickListener{
    final SampleIdcardCaptorMainActivity activity;

    CaptureClickListener(SampleIdcardCaptorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        LogUtil.info(SampleIdcardCaptorMainActivity.TAG, "用户按了拍摄按钮");
        // These bounds come from getLeft, getTop and the like, so they are positions relative to
        // the frame view's parent.
        activity.frameBottom = activity.frameView.getBottom();
        activity.frameLeft = activity.frameView.getLeft();
        activity.frameRight = activity.frameView.getRight();
        activity.frameTop = activity.frameView.getTop();
        Point screenSize = activity.cameraController.getPreviewSize();
        activity.previewWidth = screenSize.x;
        activity.previewHeight = screenSize.y;
        // rectangle of the preview size, centered on the preview view
        int midX = (activity.previewView.getLeft() + activity.previewView.getRight()) / 2;
        int midY = (activity.previewView.getTop() + activity.previewView.getBottom()) / 2;
        // With a preview view spanning 0 to 1080 and a preview width of 720, midX is 540, so
        // cropLeft is 180 and cropRight is 900; an odd size loses one pixel to integer division.
        activity.cropLeft = midX - activity.previewWidth / 2;
        activity.cropRight = midX + activity.previewWidth / 2;
        activity.cropTop = midY - activity.previewHeight / 2;
        activity.cropBottom = midY + activity.previewHeight / 2;
        activity.cameraController.takePicture(false);
    }
}
