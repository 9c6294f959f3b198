/*
 * Registers this device's push token with the server on a background thread, then acts on whether
 * the installed version is still usable. It first polls once a second for a push token, then
 * retries the registration up to 20 times, one second apart, while the activity is alive.
 * Authentication and two-step-verification errors stop the retries and hand off to the activity or
 * UpdateManager. A successful but unavailable result shows the version-too-low dialog, and an
 * available one runs the update check unless the thread was built for checking only.
 */
package com.cybezo.update;

import android.text.TextUtils;

import com.cybezo.api.UserApi;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.request.NetRequest;

class RegisterDeviceThread extends Thread {
    final UpdateManager manager;
    private BaseActivity activity;
    /**
     * When true, an available version triggers neither the listener nor the update check; only an
     * unavailable version is reported.
     */
    private boolean checkOnly;
    private UpdateManager.CheckForceUpdateListener listener;

    RegisterDeviceThread(UpdateManager manager, BaseActivity activity) {
        this.manager = manager;
        this.activity = activity;
        this.checkOnly = false;
        this.listener = null;
    }

    RegisterDeviceThread(UpdateManager manager, BaseActivity activity, boolean checkForceUpdateOnly, UpdateManager.CheckForceUpdateListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.checkOnly = checkForceUpdateOnly;
        this.listener = listener;
    }

    @Override
    public void run() {
        //推送token为空时等待，直到获取到token
        while (TextUtils.isEmpty(SettingProvider.getPushToken()) && !isInterrupted()) {
            try {
                //noinspection BusyWait
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Keeps the last response; stays null while every attempt throws.
        DataTypes.RegisterDeviceBundle bundle = null;
        int count = 0;
        // Stops on success, after 20 attempts, on interruption or once the activity is finishing;
        // a throwing attempt leaves bundle as it was, so the loop retries.
        while (activity != null && !activity.isFinishing() && !isInterrupted() && (bundle == null || !bundle.success) && count < 20) {
            try {
                String pushTokenId = SettingProvider.getPushToken();
                String deviceName = SystemHelper.getDeviceName(activity);
                NetRequest<DataTypes.RegisterDeviceBundle> engine = NetEngine.request(UserApi.registerDevice(pushTokenId, deviceName));
                bundle = engine.execute();
            } catch (final Exception e) {
                AppDebug.debug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息失败" + isInterrupted());
                NetworkException.NetExcep types = ExpectedExceptionHandler.getNetExceptionType(e);
                if (types == NetworkException.NetExcep.authentication_failed) {
                    // Setting the interrupt flag makes the sleep below throw at once, so the loop
                    // breaks without another attempt.
                    interrupt();
                    if (activity != null && !activity.isFinishing()) {
                        activity.handleException(e);
                    }
                } else if (NetworkException.NetExcep.need_to_open_two_step_verification.equals(types)) {
                    interrupt();
                    manager.showTwoStepVerify(activity, true);
                } else if (NetworkException.NetExcep.force_to_open_two_step_verification.equals(types)) {
                    interrupt();
                    manager.showTwoStepVerify(activity, false);
                }
            }
            try {
                //noinspection BusyWait
                sleep(1000);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        // Acts only on a successful registration while the activity is still usable; every other
        // outcome is just logged.
        if (bundle != null && bundle.success && activity != null && !activity.isFinishing() && !isInterrupted()) {//成功
            AppDebug.debug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息成功");
            if (!bundle.is_available) {
                if (listener != null) {
                    listener.onCheckResult(false);
                }
                //如果不可用，提升用户升级
                if (activity != null) manager.showVersionTooLow(activity);
            } else {
                if (listener != null && !checkOnly) {
                    listener.onCheckResult(true);
                }
                //只有在非checkOnly的情况下，才执行逻辑
                if (!checkOnly) {
                    // 版本可用时进行更新检查
                    manager.checkAppUpdate(activity);
                }
            }
        } else {
            //失败，暂不做处理
            AppDebug.debug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息失败");
        }
    }
}
