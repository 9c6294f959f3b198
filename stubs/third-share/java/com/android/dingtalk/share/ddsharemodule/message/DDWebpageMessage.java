/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served): answers as a phone without DingTalk. */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage {
    /** The page's url. */
    public String a;
}
