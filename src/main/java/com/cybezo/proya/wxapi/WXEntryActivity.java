/*
 * Mirrors the DingTalk entry activity for WeChat. Intents arriving at creation or through
 * onNewIntent are passed to the pending ShareWechat request, which dispatches them back through
 * onReq and onResp. Those forward to the request and then finish, so the activity lives only for
 * one callback round.
 */
package com.cybezo.proya.wxapi;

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

/**
 * Incoming intent will be handled here and need to inspect the intent If it is a wechat intent, please take the action by
 * using {@link ShareManager}
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private void handleShareIntent() {
        ShareWechat wechat = getWechatShare();
        boolean isWeiXinIntent = wechat != null && wechat.handleIntent(getIntent(), this);
        if (!isWeiXinIntent) {
            finish();
        }
    }

    private ShareWechat getWechatShare() {
        // Returns the request ShareManager holds, cast to ShareWechat; a null request yields null
        // and the callers then just finish.
        return (ShareWechat) ShareManager.getInstance().getRequest();
    }

    @Override
    public void onReq(BaseReq req) {
        ShareWechat wechat = getWechatShare();
        if (wechat != null) {
            wechat.onReq(req);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareWechat wechat = getWechatShare();
        if (wechat != null) {
            wechat.onResp(resp);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleShareIntent();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes getIntent inside handleShareIntent return this new intent rather than
        // the one the activity started with.
        setIntent(intent);

        handleShareIntent();
    }
}
