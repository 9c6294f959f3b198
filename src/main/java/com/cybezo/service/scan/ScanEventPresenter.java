/*
 * Starts the capture screen and routes its result. startScan stores this presenter in a static
 * slot. CaptureActivity later calls onScanned, which hands the text to the router service and to
 * the stored presenter's listener. onScanFinished empties the slot when the capture screen is
 * destroyed, so a finished scan cannot reach an old listener.
 */
package com.cybezo.service.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.service.router.IRouterService;

/**
 * 扫一扫：打开扫码页，识别出的链接（分享、协作、扫码登录）交给路由打开
 */
public class ScanEventPresenter extends BaseEventPresenter {
    // 正在扫码的页面
    private static ScanEventPresenter scanning;
    private final OnScanResultListener listener;

    public interface OnScanResultListener {
        void onScanResult(String text, Bitmap bitmap);
    }

    public ScanEventPresenter(@NonNull BasePageInterface pageInterface, OnScanResultListener listener) {
        super(pageInterface);
        this.listener = listener;
    }

    public void startScan() {
        // A new scan replaces any earlier presenter, so only the latest one hears the result.
        scanning = this;
        getPage().startActivity(new Intent(getContext2(), CaptureActivity.class), null);
    }

    /**
     * 扫码页识别出 text；是应用能打开的链接时打开并返回 true
     */
    static boolean onScanned(Activity activity, String text, Bitmap bitmap) {
        IRouterService routerService = (IRouterService) ARouter.getInstance().build("/router/service/FileRouterService").navigation();
        boolean routed = routerService.routeUri(activity, Uri.parse(text));
        // The listener is told whatever the routing outcome, so it also receives text the router
        // could not open.
        if (scanning != null) {
            scanning.listener.onScanResult(text, bitmap);
        }
        return routed;
    }

    static void onScanFinished() {
        scanning = null;
    }
}
