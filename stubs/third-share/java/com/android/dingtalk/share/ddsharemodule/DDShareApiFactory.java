/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served): answers as a phone without DingTalk. */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public class DDShareApiFactory {
    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi();
    }
}
