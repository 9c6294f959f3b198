/*
 * Receives DingTalk share callbacks and hands them to whatever share request ShareManager
 * currently holds, if it is a ShareDingDing. Each intent, whether it starts the activity or
 * arrives later, is offered to that request's handleIntent with this activity as event handler.
 * The activity closes itself when the intent is not handled, and after every onReq or onResp.
 */
package com.cybezo.proya.ddshare;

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

    private void handleShareIntent()
    {
        ShareDingDing dingDing = getDingDingShare();
        // A missing request short-circuits to false, so the activity finishes instead of waiting
        // for callbacks that would reach no one.
        boolean handled = dingDing != null && dingDing.handleIntent(getIntent(), this);
        if (!handled) {
            finish();
        }
    }

    private ShareDingDing getDingDingShare(){
        try {
            // Any failure, including a pending request of another share type failing the cast,
            // yields null.
            return (ShareDingDing) ShareManager.getInstance().getRequest();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public void onReq(BaseReq req) {
        ShareDingDing dingDing = getDingDingShare();
        if (dingDing != null) {
            dingDing.onReq(req);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareDingDing dingDing = getDingDingShare();
        if (dingDing != null) {
            dingDing.onResp(resp);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleShareIntent();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);

        handleShareIntent();
    }
}
