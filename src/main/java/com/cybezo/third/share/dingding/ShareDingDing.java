/*
 * Shares a webpage link through the DingTalk share SDK. setCallback runs two API checks and then
 * sends the message. Results come back through onResp, which DDShareActivity calls after passing
 * its intent to handleIntent.
 */
package com.cybezo.third.share.dingding;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareRequest;

public class ShareDingDing extends ShareRequest implements IDDAPIEventHandler {

    private IDDShareApi api;

    public ShareDingDing(Context context, ShareParams params) {
        super(context, params);
        // Reads the DingDing app id from ShareManager, so that id must be set before this request
        // is created.
        api = DDShareApiFactory.createDDShareApi(context, ShareManager.getInstance().getDingdingAppId(), true);
    }

    @Override
    public void setCallback(ShareManager.Callback callback) {
        super.setCallback(callback);

        // Each failed check reports its code and returns without sending: the first check gives 1
        // and the second gives 3.
        if (!api.a()) {
            callback.onError(1);
            return;
        }

        if (!api.b()) {
            callback.onError(3);
            return;
        }

        sendWebpage();
    }

    /**
     * Copies the url, title, description and thumb from the share params into a webpage message
     * and hands it to the SDK. Nothing is reported here; the outcome arrives later in onResp.
     */
    private void sendWebpage() {
        DDWebpageMessage webPage = new DDWebpageMessage();
        webPage.a = params.url;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.f = webPage;
        mediaMessage.b = params.title;
        mediaMessage.c = params.description;

        mediaMessage.a(params.thumb);

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.b = mediaMessage;
        api.sendReq(req);
    }

    public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
        // Any SDK exception becomes false, which makes DDShareActivity finish at once.
        try {
            return api.handleIntent(intent, handler);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // SDK result code: 0 success, -2 cancelled, -4 and -5 mapped to own error codes
        switch (resp.a) {
            case 0:
                callback.onSuccess();
                break;
            case -2:
                callback.onCancel();
                break;
            case -4:
                callback.onError(2);
                break;
            case -5:
                callback.onError(3);
                break;
            // Any code outside the four listed, for example -1, reports 4.
            default:
                callback.onError(4);
        }
    }

}
