/*
 * Shares a link to QQ through the Tencent SDK. setCallback checks the client and then sends. The
 * outcome arrives when ShareManager.onActivityResult reaches onActivityResult here. That method
 * hands the data to Tencent.handleResultData with this object as listener, so onComplete, onError
 * or onCancel forward the result to the stored callback.
 */
package com.cybezo.third.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareQQ extends ShareRequest implements IUiListener {

    private Tencent tencent;

    public ShareQQ(Context context, ShareParams params) {
        super(context, params);
        // The SDK instance gets the application context, while context itself is kept for the
        // later Activity cast.
        this.tencent = Tencent.createInstance(ShareManager.getInstance().getQqAppId(), context.getApplicationContext());
    }

    @Override
    public void setCallback(ShareManager.Callback callback) {
        super.setCallback(callback);
        if (!tencent.b(context)) {
            callback.onError(1);
            return;
        }

        this.shareToQQ();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.handleResultData(data, this);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onError(UiError uiError) {
        // The details in uiError are dropped; every SDK error reports 4.
        callback.onError(4);
    }

    @Override
    public void onComplete(Object o) {
        callback.onSuccess();
    }

    private void shareToQQ() {
        Bundle params = new Bundle();
        try {
            params.putInt("req_type", 1);
            params.putString("title", this.params.title);
            params.putString("targetUrl", this.params.url);
            params.putString("summary", this.params.description);
            params.putString("appName", this.params.appName);
            // The local image is added only when its path is non-empty.
            if (!TextUtils.isEmpty(this.params.imageLocalUrl)) {
                params.putString("imageLocalUrl", this.params.imageLocalUrl);
            }
            // context must be an Activity. Otherwise the cast throws and the catch reports 4, as
            // it does for any other exception while building or sending.
            tencent.a((Activity) context, params, this);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(4);
            return;
        }
    }
}
