/* Stand-in for the WeCom (WeChat Work) open SDK (com.tencent.wework.api, not served): answers as a phone without WeCom. */
package com.tencent.wework.api.model;

import android.graphics.Bitmap;

public class WWMediaLink {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String i;
    public String j;
    private Bitmap thumb;

    /** Sets the thumbnail. */
    public void a(Bitmap thumb) {
        this.thumb = thumb;
    }
}
