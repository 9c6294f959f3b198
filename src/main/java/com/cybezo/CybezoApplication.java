/*
 * Application entry point. onCreate stores the static instance and, in order, sets up crash
 * handling, the RxJava error handler, customization metadata, storage and settings, locale, core
 * data, networking, app state and lock listeners, and the router. initDeferredComponents starts a
 * second set of components at most once. logoutWithException ends the network session, cancels
 * uploads and offline work, clears user data and opens the login screen. clearUserData does part
 * of its work synchronously and hands the rest to TaskBuilder.
 */
package com.cybezo;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.NetConfig;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.file.preview.exportfile.FileDownloadManager;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.conceal.ConcealUtils;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.CoreDataManager;
import com.cybezo.model.json.JSON;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.monitor.NetworkMonitor;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.storage.StorageProvider;
import com.cybezo.storage.StorageProvider$Config;
import com.cybezo.storage.processor.IJsonProcessor;
import com.cybezo.tools.CybezoPush;

import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import lanronia.execute.TaskBuilder;

public class CybezoApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before then.
     */
    private static CybezoApplication instance;
    private boolean deferredComponentsStarted;

    public static CybezoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().init(this);
        // The global handler for RxJava errors that cannot be delivered; without one, RxJava
        // rethrows them and the app crashes.
        RxJavaPlugins.setErrorHandler(new CybezoApplicationClosure3(this));
        CustomizedInfo.loadMetaData(this, getPackageName());
        // Four stores, with the two app configs in GROUP_APP and the two user configs in
        // GROUP_CACHE. Objects are serialized through the JSON helper's toJSONString and
        // parseObject.
        StorageProvider.init(this, 1, new StorageProvider$Config()
                .addStorage(SettingProvider.APP_CONFIG, SettingProvider.GROUP_APP)
                .addStorage(SettingProvider.APP_SYNC_CONFIG, SettingProvider.GROUP_APP, true)
                .addStorage(SettingProvider.USER_CONFIG, SettingProvider.GROUP_CACHE)
                .addStorage(SettingProvider.USER_SYNC_CONFIG, SettingProvider.GROUP_CACHE, true), new IJsonProcessor() {
            @Override
            public String toJson(Object object) {
                return JSON.toJSONString(object);
            }

            @Override
            public <T> T fromJson(String json, Class<T> clazz) {
                return JSON.parseObject(json, clazz);
            }
        });
        SettingProvider.initApplicationConfigs(this);
        AppDataCache.init(this);
        SettingProvider.initLocale(this);
        // Placed after AppDataCache.init and initLocale, since it reads AppDataCache.getLocale.
        onLocaleChanged();
        CoreDataManager.init(this);
        // The product id and URLs come from the metadata loaded by CustomizedInfo.loadMetaData
        // above.
        ServiceConfig.initWithDynamicHost(this, CustomizedInfo.getCustomProductId(), CustomizedInfo.getBaseApiUrl(), CustomizedInfo.getLoginUrl(), null);
        NetEngine.init(new NetConfig());
        NetUtils.init(this);
        NetworkMonitor.INSTANCE.init(this);
        ExpectedExceptionHandler.setHandler(new CybezoExceptionHandler());
        MessageToast.initHandler();
        // Registers MainActivity and one state listener. The next line adds LockManager as a
        // second listener.
        AppStateManager.init(new AppStateManager.Builder(this).setActivityClass(MainActivity.class))
                .addOnStateChangeListener(new CybezoApplicationClosure5(this));
        AppStateManager.getInstance().addOnStateChangeListener(LockManager.getInstance());
        LockManager.getInstance().setOnVerifyFailedListener(new CybezoApplicationClosure4(this));
        ARouter.init(this);
    }

    /**
     * 启动页获得权限后初始化的组件
     */
    public void initDeferredComponents() {
        // A second call returns here, so the deferred components start only once.
        if (deferredComponentsStarted) {
            return;
        }
        deferredComponentsStarted = true;
        new CybezoApplicationClosure7(this).start();
        CybezoPush.startKeepAlive(this, getPackageName(), true);
    }

    static void startDeferredInit(Application application) {
        ConcealUtils.init(application);
        FileDownloadManager.getInstance().initDatabase(application);
    }

    /**
     * 让应用的资源使用所选语言
     */
    public void onLocaleChanged() {
        Locale locale = AppDataCache.getLocale();
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // A null locale, or one equal to the current configuration, leaves resources untouched.
        if (locale != null && !locale.equals(config.locale)) {
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * 清除当前用户的数据：数据库、未读数、缓存与离线文件
     */
    public void clearUserData() {
        // Database and unread counts are cleared at once, and the rest runs through TaskBuilder.
        CoreDataManager.clean();
        MessageUnReadManager.getInstance().clearUnreadCount();
        TaskBuilder.getInstance().execute(new CybezoApplicationClosure6(this));
    }

    public void logout() {
        logoutWithException(null);
    }

    public void logoutWithException(NetworkException exception) {
        // The network session ends and pending uploads and offline work are cancelled before user
        // data is cleared. The login screen opens last, with the exception, which may be null.
        NetworkManager.logout(this);
        UploadHelper.instance.cancelAll();
        OfflineHelper.instance.cancelAll();
        clearUserData();
        CybezoRedirector.openLoginWithException(this, exception);
    }

    public void finishAllActivities() {
        // Iterates over a copy, so the loop is unaffected if finishing an activity changes the
        // manager's list.
        for (Activity activity : new ArrayList<>(AppStateManager.getInstance().getActivities())) {
            activity.finish();
        }
    }
}
