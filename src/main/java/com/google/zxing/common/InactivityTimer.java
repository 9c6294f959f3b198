/*
 * Closes the activity after five minutes without activity, but only while the device runs on
 * battery. c() registers a battery-change receiver and starts the countdown. Each battery
 * broadcast then restarts the countdown on battery or cancels it when plugged in. a() restarts the
 * countdown, d() cancels it, and b() cancels it and unregisters the receiver.
 */
package com.google.zxing.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 用电池供电时，扫码页无操作 5 分钟后关闭
 */
public class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    /**
     * Posts to the main looper, so activity.finish() runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards both calls, so c() never registers twice and b() never unregisters a receiver that is
     * not registered.
     */
    private boolean registered = false;
    /**
     * One shared instance, so removeCallbacks in d() can find and drop the pending post.
     */
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private final BroadcastReceiver powerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // A missing extra reads as -1, and an unplugged device reports 0, so both count as
                // on battery.
                boolean onBatteryNow = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                if (onBatteryNow) {
                    a();
                } else {
                    d();
                }
            }
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    /**
     * 有操作，重新计时
     */
    public void a() {
        // Clears any earlier post first, so at most one finish is pending.
        d();
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /**
     * 页面暂停：停止计时和电源监听
     */
    public void b() {
        d();
        if (registered) {
            activity.unregisterReceiver(powerStatusReceiver);
            registered = false;
        }
    }

    /**
     * 页面恢复：监听电源并开始计时
     */
    public void c() {
        if (!registered) {
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current power state at
            // once, and onReceive then settles whether the countdown started below keeps running.
            activity.registerReceiver(powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        a();
    }

    /**
     * 停止计时
     */
    public void d() {
        handler.removeCallbacks(finishTask);
    }
}
