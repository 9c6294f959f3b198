/*
 * Receives intents that DingTalk returns to the app and routes them to the current ShareDingDing
 * request. onCreate and onNewIntent both pass the intent to the SDK with this activity as the
 * handler. onReq and onResp forward the event and then finish the activity.
 */
package com.cybezo.third.share.dingding.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.dingding.ShareDingDing;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        ShareDingDing shareDingDing = getShareDingDing();
        // True when there is no DingDing request or the SDK did not take the intent. In that case
        // the activity finishes now instead of waiting for onReq or onResp.
        boolean handled = shareDingDing == null || !shareDingDing.handleIntent(getIntent(), this);
        if (handled)
            finish();
    }

    private ShareDingDing getShareDingDing() {
        try {
            // If the current request belongs to another platform, the cast fails and null is
            // returned.
            return (ShareDingDing) ShareManager.getInstance().getRequest();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onReq(BaseReq req) {
        ShareDingDing shareDingDing = getShareDingDing();
        if (shareDingDing != null)
            shareDingDing.onReq(req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareDingDing shareDingDing = getShareDingDing();
        if (shareDingDing != null)
            shareDingDing.onResp(resp);
        finish();
    }
}
