/*
 * Lists the stages of an upload and sorts them into groups through static predicates. Each
 * predicate compares enum constants with equals, so a null argument throws NullPointerException.
 */
package com.cybezo.model.transfer;

/**
 * 上传状态
 */
public enum UploadState {
    wait("wait"),

    ready_for_upload("ready_for_upload"),
    update("update"),
    succeed("succeed"),
    failed("failed"),
    canceled("canceled"),
    paused("paused"),
    wait_for_net("wait_for_net");


    private UploadState(String state) {
        this.state = state;
    }

    private String state;


    public static boolean isExecuting(UploadState uploadState) {
        // Only update counts as executing; ready_for_upload and wait return false here.
        return uploadState.equals(update) ? true : false;
    }

    /**
     * Finished means stopped, not completed: paused and wait_for_net return true along with
     * succeed, failed and canceled, while wait, ready_for_upload and update return false.
     */
    public static boolean isFinished(UploadState uploadState) {
        return uploadState.equals(succeed) ||
                uploadState.equals(failed) ||
                uploadState.equals(canceled) ||
                uploadState.equals(paused) ||
                uploadState.equals(wait_for_net);

    }

    public static boolean isSucceed(UploadState uploadState) {
        return uploadState.equals(succeed) ? true : false;
    }

    public static boolean isReady(UploadState uploadState) {
        return uploadState.equals(ready_for_upload) ? true : false;
    }

    public static boolean isPaused(UploadState uploadState) {
        return uploadState.equals(paused) ? true : false;
    }

    public static boolean isFailed(UploadState uploadState) {
        return uploadState.equals(failed) ? true : false;
    }

    public static boolean isWaiting(UploadState uploadState) {
        return uploadState.equals(wait) ? true : false;
    }

    public static boolean isWaitingForNet(UploadState uploadState) {
        return uploadState.equals(wait_for_net) ? true : false;
    }
}
