/*
 * Process-wide holder for share setup: it keeps the app id for each platform and the most recent
 * ShareRequest, and forwards activity results to that request. The platform constructors read
 * these app ids, so the setters must run before createRequest.
 */
package com.cybezo.third.share;

import android.content.Context;
import android.content.Intent;

public class ShareManager {
    private static final ShareManager instance = new ShareManager();

    private ShareRequest request;
    private String dingdingAppId;
    private String wechatAppId;
    private String qqAppId;

    public static ShareManager getInstance() {
        return instance;
    }

    public ShareRequest getRequest() {
        return request;
    }

    public ShareRequest createRequest(Context context, ShareParams shareParams) {
        // Replaces any earlier request. Only the latest one is returned by getRequest and receives
        // onActivityResult.
        request = ShareRequest.createRequest(context, shareParams);
        return request;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (request != null)
            request.onActivityResult(requestCode, resultCode, data);
    }

    public void setDingdingAppId(String dingdingAppId) {
        this.dingdingAppId = dingdingAppId;
    }

    public String getDingdingAppId() {
        return dingdingAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    /**
     * Result hooks a share request reports into; the onError codes are chosen by each platform
     * subclass.
     */
    public interface Callback {
        void onSuccess();

        void onError(int errorCode);

        void onCancel();

    }
}
