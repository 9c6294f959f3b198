/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served): answers as a phone without DingTalk. */
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

public class DDMediaMessage {
    public String b;
    public String c;
    public DDWebpageMessage f;
    private Bitmap thumb;

    /** Sets the thumbnail. */
    public void a(Bitmap thumb) {
        this.thumb = thumb;
    }
}
