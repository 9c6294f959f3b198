/*
 * Shares a web link to WeChat Work through its SDK. The constructor creates and registers the API
 * object. Setting the callback is what starts the share, so callers must call setCallback after
 * construction. The link is then built from the title, description, url and thumbnail in params.
 * When wwApi.a() returns false, nothing is sent and the callback receives error code 1.
 */
package com.cybezo.third.share.wxwork;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.cybezo.third.share.ShareManager.Callback;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareRequest;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;

public class ShareWxWork extends ShareRequest {
    private IWWAPI wwApi;

    public ShareWxWork(Context context, ShareParams params) {
        super(context, params);
        wwApi = WWAPIFactory.a(context);
        wwApi.a("WX_WORK_SCHEMA_PLACEHOLDER");
    }

    @Override
    public void setCallback(Callback callback) {
        super.setCallback(callback);
        if (wwApi.a()) {
            sendMediaLink(params.title, params.description, params.url, params.thumb);
        } else {
            callback.onError(1);
        }
    }

    public void sendMediaLink(String title, String description, String link, Bitmap thumb) {
        // The app's display label and package name are looked up here and attached to the link
        // below along with the fixed ids.
        ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
        CharSequence appName = context.getApplicationContext().getPackageManager().getApplicationLabel(appInfo);

        // 新建分享网页到会话消息的Message对象并填充相关字段
        WWMediaLink webpage = new WWMediaLink();
        webpage.a(thumb);
        webpage.g = title;
        webpage.i = description;
        webpage.j = link;

        webpage.f = context.getPackageName();
        webpage.e = appName.toString();

        webpage.c = "WX_WORK_CORP_ID_PLACEHOLDER";
        webpage.d = "WX_WORK_AGENT_ID_PLACEHOLDER";
        wwApi.a(webpage);
    }
}
