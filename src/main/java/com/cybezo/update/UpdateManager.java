/*
 * Acts as the process-wide entry point for version checks, device registration and APK downloads.
 * Checks run in UpdateProcesser on a task executor, which calls every registered
 * CybezoUpdateListener; each listener here removes itself and posts to the shared UpdateHandler,
 * which opens a dialog or starts UpdateService. Device registration runs in a
 * RegisterDeviceThread, at most one alive at a time, which may call back into showVersionTooLow,
 * showTwoStepVerify or checkAppUpdate. getApkPath gives the APK location that the service,
 * observer and notification handler all use.
 */
package com.cybezo.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.UpdateResponse;
import com.cybezo.proya.R;

import java.io.File;
import java.util.ArrayList;

import lanronia.execute.TaskBuilder;

public class UpdateManager {

    private static UpdateManager instance;
    Context appContext;
    /**
     * Created with the instance, so it posts to the Looper of the thread that first calls
     * getInstance; background threads use it to reach that thread.
     */
    Handler handler = new UpdateHandler(this);
    /**
     * Listeners waiting for the next check result; the listeners in this package remove themselves
     * in their own callback.
     */
    ArrayList<CybezoUpdateListener> listeners = new ArrayList<>();
    private UpdateProcesser processer = new UpdateProcesser(this);
    private CybezoUpdateListener defaultListener = new DefaultUpdateListener(this);
    private RegisterDeviceThread registerThread;

    private UpdateManager() {

    }

    /**
     * Creates the instance on first call and keeps the application context so no activity is
     * retained; later calls ignore their context argument.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager();
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    public static void startUpdateService(Context context, UpdateResponse response) {
        // Skips the start when UpdateService is already running, so a second request during a
        // download does not restart it.
        if (!AppStateManager.isServiceRunning(context, UpdateService.TAG)) {
            Intent updateIntent = new Intent(context, UpdateService.class);
            updateIntent.putExtra("updateResponse", response);
            context.startService(updateIntent);
        }
    }

    /** 重新下载安装包：提示后启动下载服务 */
    public static void startDownload(Context context, UpdateResponse response, String tips) {
        MessageToast.showToastText(context, tips);
        startUpdateService(context, response);
    }

    void showTwoStepVerify(BaseActivity activity, boolean cancelable) {
        if (activity != null && !activity.isFinishing()) {
            // Posted through the handler because RegisterDeviceThread calls this from its own
            // thread; the dialog opens on the handler's thread with cancelable passed through.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelable) {
                        CybezoRedirector.openTwoStepVerify(activity, true);
                    } else {
                        CybezoRedirector.openTwoStepVerify(activity, false);
                    }
                }
            });
        }
    }

    public static String getApkPath(Context context, UpdateResponse response) {
        // Dots become underscores, so new_version 2.3.1 is stored as update/2_3_1.apk under the
        // app's external files directory.
        String fileName = response.new_version.replace(".", "_");
        File apkFile = new File(context.getExternalFilesDir(null), "update" + File.separator + fileName + ".apk");
        return apkFile.getAbsolutePath();
    }

    private void addListener(CybezoUpdateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    void removeListener(CybezoUpdateListener listener) {
        listeners.remove(listener);
    }

    public void showVersionTooLow(BaseActivity activity) {
        // The "update_confirm" tag is what UpdateCheckListener checks, so the auto-update dialog
        // is not shown over this one.
        DialogBuilder
                .builder()
                .setTitle(appContext.getString(R.string.version_too_low))
                .setOkText(appContext.getString(R.string.update))
                .setCancelAble(false)
                .setActionButtonClick(new UpdateConfirmClickListener(this))
                .setContentHolder(new DialogContent.TextTips(activity).setText(appContext.getString(R.string.update_api_version_to_low)))
                .build()
                .show(activity.getSupportFragmentManager(), "update_confirm");
    }


    public void checkForceUpdate(BaseActivity activity, CheckForceUpdateListener listener) {
        AppDebug.debug("UpdateManager", " ================================>>>>>>>>>>>>>>> checkNeedForceUpdate ");
        // A Thread can be started only once, so a finished thread is replaced; while one is alive,
        // this call's activity and listener are dropped.
        if (registerThread == null || !registerThread.isAlive()) {
            registerThread = new RegisterDeviceThread(this, activity, true, listener);
        }
        if (!registerThread.isAlive()) registerThread.start();
    }

    public void requestUpdateCheck(CybezoUpdateListener listener) {
        // A null listener falls back to the shared default listener, whose result starts the
        // download without asking.
        addListener((listener != null) ? listener : defaultListener);
        TaskBuilder.getInstance().execute(processer);
    }

    public void checkAppUpdate(BaseActivity activity) {
        AppDebug.debug("UpdateManager", " ====================>>>> 检查友盟版本更新");
        // Without a network the check is skipped and no listener is added.
        if (SystemHelper.isNetworkAvailable(appContext)) requestUpdateCheck(new UpdateCheckListener(this, activity));
    }


    public void registerDeviceToken(BaseActivity activity) {
        AppDebug.debug("UpdateManager", " ================================>>>>>>>>>>>>>>> registerDeviceToken ");
        // Same reuse rule as checkForceUpdate, but the new thread runs the full flow including the
        // update check.
        if (registerThread == null || !registerThread.isAlive()) {
            registerThread = new RegisterDeviceThread(this, activity);
        }
        if (!registerThread.isAlive()) registerThread.start();
    }

    public interface CheckForceUpdateListener {
        void onCheckResult(boolean available);
    }
}
