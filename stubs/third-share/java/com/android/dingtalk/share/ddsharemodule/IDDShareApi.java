/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served): answers as a phone without DingTalk. */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class IDDShareApi {
    /** Is DingTalk installed: no. */
    public boolean a() {
        return false;
    }

    /** Does the installed DingTalk support sharing: no DingTalk, no support. */
    public boolean b() {
        return false;
    }

    public boolean sendReq(BaseReq req) {
        return false;
    }

    /**
     * Never calls handler, unlike DingTalk's SDK.
     */
    public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
        return false;
    }
}
