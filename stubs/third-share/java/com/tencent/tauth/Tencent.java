/* Stand-in for the QQ open SDK (com.tencent.tauth, not served): answers as a phone without QQ. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Never calls listener, unlike the QQ SDK.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** Is QQ installed: no. */
    public boolean b(Context context) {
        return false;
    }

    /** Shares to QQ: there is no QQ to hand it to. */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError());
    }
}
