/* Stand-in for the WeCom (WeChat Work) open SDK (com.tencent.wework.api, not served): answers as a phone without WeCom. */
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWMediaLink;

public class IWWAPI {
    /** Registers the app's scheme. */
    public boolean a(String schema) {
        return false;
    }

    /** Is WeCom installed: no. */
    public boolean a() {
        return false;
    }

    /** Sends a message: there is no WeCom to hand it to. */
    public boolean a(WWMediaLink message) {
        return false;
    }
}
