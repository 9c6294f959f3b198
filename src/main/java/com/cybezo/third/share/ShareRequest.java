/*
 * Base for a share on one platform. createRequest picks the subclass from params.type. The shown
 * subclasses store the callback first and then start the share inside setCallback, so calling
 * setCallback is what triggers the share.
 */
package com.cybezo.third.share;

import android.content.Context;
import android.content.Intent;

import com.cybezo.third.share.dingding.ShareDingDing;
import com.cybezo.third.share.qq.ShareQQ;
import com.cybezo.third.share.wechat.ShareWechat;
import com.cybezo.third.share.wxwork.ShareWxWork;

public abstract class ShareRequest {
    protected Context context;
    protected ShareParams params;
    protected ShareManager.Callback callback;

    public ShareRequest(Context context, ShareParams params) {
        this.context = context;
        this.params = params;
    }

    public static ShareRequest createRequest(Context context, ShareParams params) {
        // A null type throws NullPointerException at this switch. The trailing null return is only
        // reached by a ShareType constant not listed here.
        switch (params.type) {
            case wechat:
                return new ShareWechat(context, params);
            case qq:
                return new ShareQQ(context, params);
            case dingding:
                return new ShareDingDing(context, params);
            case wxwork:
                return new ShareWxWork(context, params);
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //override me
    }

    public void setCallback(ShareManager.Callback callback) {
        this.callback = callback;
    }
}
