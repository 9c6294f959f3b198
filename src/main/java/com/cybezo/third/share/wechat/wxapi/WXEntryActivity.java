/*
 * Receives callbacks from the WeChat SDK for the share in progress, then closes itself. On
 * creation or a new intent, it hands the intent to the ShareWechat request held by ShareManager
 * and passes this activity as the event handler. The SDK's onReq and onResp then land here and are
 * forwarded back to that request. If there is no request, or the request does not handle the
 * intent, the activity finishes at once.
 */
package com.cybezo.third.share.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.wechat.ShareWechat;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private void handleShareResult() {
        ShareWechat request = getShareWechat();
        boolean handled = request != null && request.handleIntent(getIntent(), this);
        if (!handled)
            finish();
    }

    private ShareWechat getShareWechat() {
        return (ShareWechat) ShareManager.getInstance().getRequest();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareWechat request = getShareWechat();
        if (request != null)
            request.onReq(baseReq);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareWechat request = getShareWechat();
        if (request != null)
            request.onResp(baseResp);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleShareResult();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replacing the stored intent first makes getIntent() in handleShareResult see the new
        // intent rather than the one the activity was created with.
        setIntent(intent);
        handleShareResult();
    }
}
