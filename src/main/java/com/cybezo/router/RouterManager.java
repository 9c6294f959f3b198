/*
 * Keeps at most one deferred intent in static state and maps web links to in-app screens.
 * setPendingIntent stores a snapshot, or clears it when given null. launchPendingIntent rebuilds
 * the snapshot, points it at RouterActivity and starts it, then drops the snapshot. handleWapUri
 * matches the path against share, collab and external collab prefixes, opens the matching screen
 * with the last path segment, and records an analytics event by link source.
 */
package com.cybezo.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.ext.AppDebug;
import com.cybezo.service.router.UriFrom;

import java.util.List;

public class RouterManager {
    /**
     * Static, so it lives for the life of the process and is shared by all callers.
     */
    private static RouterManager$IntentData pendingIntentData;


    public static void setPendingIntent(Intent pendingIntent) {
        RouterManager.pendingIntentData = pendingIntent != null ? RouterManager$IntentData.fromIntent(pendingIntent) : null;
    }

    /**
     * 外部浏览器唤起应用后,在这里根据链接跳转到对应界面
     *
     * @param activity      启动该界面的activity
     * @param uri           该intent对象携带的内容
     * @param uriFrom  该uri的来源
     */
    static boolean handleWapUri(Activity activity, Uri uri, UriFrom uriFrom) {
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        //目前支持链接路径为:/share/xxxx /collab/xxxx /external_collab/xxxx /applink/share/xxxx /applink/collab/xxxx /applink/external_collab/xxxx
        //其中xxxx是链接后缀
        try {
            List<String> pathSegmentList = uri.getPathSegments();
            // For "/applink/collab/abc123" the segments are applink, collab and abc123, so name is
            // "abc123".
            String name = pathSegmentList.get(pathSegmentList.size() - 1);//取出链接的后缀
            if (path.startsWith("/share/") || path.startsWith("/applink/share/")) {
                CybezoRedirector.openReceiverShareInfo(activity, name);
                // Sources other than QR scan and wap still open the screen but record no event.
                if (UriFrom.qr_scan.equals(uriFrom)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_share_from_qr_scan);
                } else if (UriFrom.wap.equals(uriFrom)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_share_from_wap);
                }
                return true;
            } else if (path.startsWith("/collab/") || path.startsWith("/applink/collab/")) {
                CybezoRedirector.openCollabInfo(activity, name, false);
                if (UriFrom.qr_scan.equals(uriFrom)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_collab_from_qr_scan);
                } else if (UriFrom.wap.equals(uriFrom)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_collab_from_wap);

                }
                return true;
            } else if (path.startsWith("/external_collab/") || path.startsWith("/applink/external_collab/")) {
                // External links record the same events as plain collab links; only the true flag
                // tells them apart.
                CybezoRedirector.openCollabInfo(activity, name, true);
                if (UriFrom.qr_scan.equals(uriFrom)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_collab_from_qr_scan);
                } else if (UriFrom.wap.equals(uriFrom)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_collab_from_wap);
                }
                return true;
            }
        } catch (Exception e) {
            AppDebug.logError("RouterManager", "wap唤起跳转出现失败", e);
        }
        return false;
    }

    /**
     * 启动当前,类型为外部链接的intent对象
     */
    public static boolean launchPendingIntent(Context context) {
        if (pendingIntentData != null) {
            Intent intent = pendingIntentData.toIntent();
            // A snapshot whose URI cannot be parsed is not cleared here and will fail again on the
            // next call.
            if (intent != null) {
                try {
                    // Replaces any component from the original intent, so the rebuilt intent
                    // always passes through RouterActivity's routing.
                    intent.setClass(context, RouterActivity.class);
                    // setFlags replaces all existing flags rather than adding to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    AppDebug.logError("RouterManager", "捕获异常", e);
                } finally {
                    // Cleared whether the start succeeded or threw, so a parsed pending intent is
                    // launched at most once.
                    pendingIntentData = null;
                }
            }
        }
        return false;
    }
}
