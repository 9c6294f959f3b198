/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served): answers as a phone without DingTalk. */
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static class Req extends BaseReq {
        public DDMediaMessage b;
    }
}
