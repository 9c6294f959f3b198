/*
 * Lists the stages of an offline transfer, each holding a state string, and groups them through
 * static predicates. Each predicate compares these strings rather than the enum constants and
 * dereferences its argument, so passing null throws NullPointerException. The groups overlap:
 * paused, wait_for_net and the deprecated download_succeed all count as finished, and
 * download_succeed also counts as succeeded.
 */
package com.cybezo.model.transfer;

public enum OfflineState {
    wait("wait"),//待申请

    ready_for_offline("ready_for_offline"),//申请下载成功
    preview_generating("preview_generating"),//预览已已提交

    download_update("download_update"),
    encrypt_update("encrypt_update"),
    canceled("canceled"),
    /**
     * The stored string differs from the constant name: paused holds isPaused, and succeed holds
     * isSucceed.
     */
    paused("isPaused"),
    succeed("isSucceed"),
    failed("failed"),
    wait_for_net("wait_for_net"),

    @Deprecated
    download_succeed("download_succeed");

    private OfflineState(String state) {
        this.state = state;
    }

    private String state;


    public static boolean isExecuting(OfflineState offlineState) {
        // Example: encrypt_update returns true here, while ready_for_offline and
        // preview_generating return false and are grouped by isReady instead.
        return offlineState.state.equals(download_update.state) || offlineState.state.equals(encrypt_update.state);
    }

    public static boolean isFinished(OfflineState offlineState) {
        return
                offlineState.state.equals(failed.state) ||
                        offlineState.state.equals(canceled.state) ||
                        offlineState.state.equals(paused.state) ||
                        offlineState.state.equals(succeed.state) ||
                        offlineState.state.equals(download_succeed.state) ||
                        offlineState.state.equals(wait_for_net.state);
    }

    public static boolean isSucceed(OfflineState offlineState) {
        return offlineState.state.equals(succeed.state) || offlineState.state.equals(download_succeed.state);
    }

    public static boolean isReady(OfflineState offlineState) {
        return offlineState.state.equals(ready_for_offline.state) || offlineState.state.equals(preview_generating.state);
    }

    public static boolean isPaused(OfflineState offlineState) {
        return offlineState.state.equals(paused.state);
    }

    public static boolean isFailed(OfflineState offlineState) {
        return offlineState.state.equals(failed.state);
    }

    public static boolean isWaiting(OfflineState offlineState) {
        return offlineState.state.equals(wait.state);
    }

    public static boolean isWaitingForNet(OfflineState offlineState) {
        return offlineState.state.equals(wait_for_net.state);
    }
}
