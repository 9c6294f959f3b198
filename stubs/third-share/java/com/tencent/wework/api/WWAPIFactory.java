/* Stand-in for the WeCom (WeChat Work) open SDK (com.tencent.wework.api, not served): answers as a phone without WeCom. */
package com.tencent.wework.api;

import android.content.Context;

public class WWAPIFactory {
    public static IWWAPI a(Context context) {
        return new IWWAPI();
    }
}
