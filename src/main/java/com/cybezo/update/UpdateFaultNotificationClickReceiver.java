/*
 * Receiver for taps on the failed-download notification. It restarts the download with the update
 * response carried in the intent and uses the retry tips string.
 */
package com.cybezo.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.model.UpdateResponse;
import com.cybezo.proya.R;

/**
 * 点击“下载失败”通知：重新下载安装包
 */
public class UpdateFaultNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateResponse response = (UpdateResponse) intent.getSerializableExtra("updateResponse");
        // Without the serialized response there is nothing to download, so the tap is ignored.
        if (response != null) {
            UpdateManager.startDownload(context, response, context.getString(R.string.update_tips_download_failed_again));
        }
    }
}
