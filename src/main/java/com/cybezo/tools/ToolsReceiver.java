/*
 * Logs the process it runs in and passes to GexinPush.handleIntent only intents whose action
 * equals GexinPush.getReceiverAction(context). Null intents and any other action are ignored.
 */
package com.cybezo.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;

public class ToolsReceiver extends BroadcastReceiver {
    private static final String TAG = ToolsReceiver.class.getSimpleName();

    public ToolsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppDebug.log(TAG, "我所在的进程在-----" + SystemHelper.getProcessName(context, android.os.Process.myPid()));
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (GexinPush.getReceiverAction(context).equals(action)) {
            GexinPush.handleIntent(context, intent);
        }
    }
}
