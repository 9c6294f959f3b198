/*
 * Shares a link to WeChat through the WeChat open SDK. setCallback checks that WeChat is installed
 * and new enough, then sends a webpage message. Results come back through onResp when a caller
 * passes an incoming intent to handleIntent.
 */
package com.cybezo.third.share.wechat;

import android.content.Context;
import android.content.Intent;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareRequest;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareWechat extends ShareRequest implements IWXAPIEventHandler {

    private IWXAPI api;

    public ShareWechat(Context context, ShareParams params) {
        super(context, params);
        api = WXAPIFactory.createWXAPI(context, "APP_ID", false);
        // The WeChat app id comes from ShareManager, so it has to be set before this request is
        // built.
        api.registerApp(ShareManager.getInstance().getWechatAppId());
    }

    private static String buildTransaction(String type) {
        // Appends the current time in milliseconds to the type, so type "img" at 12345 ms gives
        // "img12345". A null type yields the digits alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareWebpage(ShareParams params) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = params.title;
        msg.description = params.description;

        msg.setThumbImage(params.thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = 0;
        api.sendReq(req);
        // The thumb bitmap is recycled right after the request is handed over. So params.thumb
        // must be non-null here, and it cannot be reused by a later share.
        params.thumb.recycle();
    }

    @Override
    public void setCallback(ShareManager.Callback callback) {
        super.setCallback(callback);

        if (!api.isWXAppInstalled()) {
            callback.onError(1);
            return;
        }

        // A client whose supported API level is below Build.MIN_SDK_INT reports 3, the same code
        // onResp uses for -5.
        if (api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
            callback.onError(3);
            return;
        }

        shareWebpage(params);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // SDK result code: 0 success, -2 cancelled, -4 and -5 mapped to own error codes
        switch (resp.errCode) {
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
            // Codes other than the four listed report 4.
            default:
                callback.onError(4);
        }
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Any exception from the SDK is swallowed and reported as false.
        try {
            return api.handleIntent(intent, handler);
        } catch (Exception e) {
        }
        return false;
    }
}
