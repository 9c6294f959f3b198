/*
 * A dismiss listener that ends the copy/move screen with RESULT_OK, however the completion dialog
 * was closed. The result is set before finish() so it is delivered.
 */
package com.cybezo.file.copymove;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 复制/移动完成的提示关闭后，带结果结束选择页
 */
class CopyMoveActivityClosure8x3 implements DialogInterface.OnDismissListener {
    final CopyMoveActivity activity;

    CopyMoveActivityClosure8x3(CopyMoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
