/*
 * Reads and writes app and user settings through four named Storage stores from StorageProvider:
 * app_config, user_config, user_sync_config and app_sync_config. initApplicationConfigs fills the
 * static CybezoConfiguration fields from manifest meta-data. It then runs the one-time move of the
 * old SharedPreferences file into the stores, and its file name is built from ENTERPRISE_INFO, so
 * that value must be set first. Auth tokens live in user_sync_config, file-list sort choices in
 * per-space key pairs of user_config, and the last login version in app_config, where
 * isNewVersionLogin compares against it.
 */
package com.cybezo.model.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.LocaleUtils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.json.JSON;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;
import com.cybezo.storage.tools.ProcessLock;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 文件描述: 本地存储的相关
 */

public class SettingProvider {

    public static final String GROUP_APP = "group_app";
    public static final String GROUP_CACHE = "group_user";
    public static final String GROUP_OFFLINE = "group_offline";

    /**
     * Key in app_config that holds the cache root path, so the path chosen on first start is
     * reused on later starts.
     */
    public static final String CACHE_ROOT_DIR = "CybezoCacheRootDir";
    /**
     * Keys in user_config for the keep-login and Wi-Fi-only flags; their readers default them to
     * true and false.
     */
    public static final String KeepLoginIn = "KEEPLOGINSTATE";
    public static final String WifyDownload = "WIFYDOWNLOAD";

    /**
     * Flag in app_config that marks the old SharedPreferences data as moved; it is set even when
     * the old file was empty.
     */
    private static final String OLD_DATA_MOVED = "old_data_moved";

    /**
     * Store names passed to StorageProvider.get; each name selects one separate Storage.
     */
    public static final String APP_CONFIG = "app_config";
    public static final String USER_CONFIG = "user_config";
    public static final String USER_SYNC_CONFIG = "user_sync_config";
    public static final String APP_SYNC_CONFIG = "app_sync_config";

    /**
     * Copies every entry of the named SharedPreferences file into three stores: the listed
     * app-level keys go to app_config, token and counter keys go to user_sync_config, and all
     * others go to user_config. It then clears the old file and sets OLD_DATA_MOVED so later calls
     * skip the copy.
     */
    @Deprecated
    private static void dataMigration(Context context, String name) {
        ProcessLock lock = null;
        try {
            // The process lock is held from the flag check through the flag write, so the
            // check-and-copy sequence runs under the lock.
            lock = ProcessLock.openInFilesDir(context);

            Storage app_config = StorageProvider.get(APP_CONFIG);
            Storage user_config = StorageProvider.get(USER_CONFIG);
            Storage user_sync_config = StorageProvider.get(USER_SYNC_CONFIG);
            if (!app_config.getBoolean(OLD_DATA_MOVED)) {

                SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                Map<String, ?> map = shared.getAll();
                if (!CollectionUtils.isMapEmpty(map)) {

                    // A transaction is opened on all three stores so that each store's puts are
                    // committed together after the loop.
                    app_config.beginTransaction();
                    user_config.beginTransaction();
                    user_sync_config.beginTransaction();

                    for (Map.Entry<String, ?> entry : map.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        switch (key) {
                            case "login":
                            case "is_frist_login":
                            case "Current_Login_Version":
                            case "application_locale_country":
                            case "application_locale_language":
                            case "guide_goto":
                            case "guide_common_use":
                            case "invite_collab":
                            case "invite_colleague":
                            case "msg_filter":
                                app_config.put(key, value);
                                break;
                            case "Auth-Token":
                            case "refresh_token":
                            case "expires_at":
                            case "unread_message_count":
                            case "notification_num":
                                user_sync_config.put(key, value);
                                break;
                            default:
                                user_config.put(key, value);
                        }
                    }


                    app_config.commitTransaction();
                    user_config.commitTransaction();
                    user_sync_config.commitTransaction();
                }
                // The clear and the flag write run even when the map was empty, so an empty or
                // absent old file is also marked as handled.
                shared.edit().clear().apply();
                app_config.putBoolean(OLD_DATA_MOVED, true);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * The context is not used; the user comes from AppDataCache.
     */
    @Deprecated
    public static UserInfo getContact(Context context) {
        return AppDataCache.getUserInfo();
    }

    /**
     * Reads the key that the migration routes to user_sync_config and that setAuthToken writes.
     */
    public static String getAuthToken() {
        return StorageProvider.get(USER_SYNC_CONFIG).getString("Auth-Token");
    }

    public static String getRefreshToken() {
        return StorageProvider.get(USER_SYNC_CONFIG).getString("refresh_token");
    }

    public static long getRefreshTokenExpiresAt() {
        return StorageProvider.get(USER_SYNC_CONFIG).getLong("expires_at");
    }

    public static String getPushToken() {
        return StorageProvider.get(APP_SYNC_CONFIG).getString("push_token");
    }

    /**
     * Writes the key that isNewVersionLogin compares against.
     */
    public static void updateCurrentVersion(String version) {
        StorageProvider.get(APP_CONFIG).putString("Current_Login_Version", version);
    }

    public static BaseItemSort getFileSort() {
        return getFileSort(null);
    }

    /**
     * Each space type has its own key pair: department_space, collab_space, and every other type
     * including null. Stored enum names are parsed with valueOf. A missing value read with the
     * empty default makes valueOf throw IllegalArgumentException, which is swallowed. If the type
     * parses but the order does not, the sort is built with a null order; for example, a stored
     * type "time" with no order gives create(time, null).
     */
    public static BaseItemSort getFileSort(SpaceType.Type type) {
        Storage user_config = StorageProvider.get(USER_CONFIG);
        Sort.Type type_sort;
        Sort.Order type_sort_order;
        if (SpaceType.Type.department_space.equals(type)) {
            type_sort = null;
            type_sort_order = null;
            try {
                type_sort = Sort.Type.valueOf(user_config.getString("department_file_list_sort_type",""));
                type_sort_order = Sort.Order.valueOf(user_config.getString("department_file_list_sort_order",""));
            } catch (IllegalArgumentException e) {
            }
            if (type_sort != null) {
                return BaseItemSort.create(type_sort, type_sort_order);
            } else {
                // A department list with no usable stored type falls back to time, descending.
                type_sort = Sort.Type.time;
            }
        } else if (SpaceType.Type.collab_space.equals(type)) {
            type_sort = null;
            type_sort_order = null;
            try {
                type_sort = Sort.Type.valueOf(user_config.getString("collab_file_list_sort_type",""));
                type_sort_order = Sort.Order.valueOf(user_config.getString("collab_file_list_sort_order",""));
            } catch (IllegalArgumentException e) {
            }
            if (type_sort != null) {
                return BaseItemSort.create(type_sort, type_sort_order);
            }else {
                // A collab list falls back to open, unlike the other two spaces, which fall back
                // to time.
                type_sort = Sort.Type.open;
            }
        } else {
            type_sort = null;
            type_sort_order = null;
            try {
                type_sort = Sort.Type.valueOf(user_config.getString("file_list_sort_type", ""));
                type_sort_order = Sort.Order.valueOf(user_config.getString("file_list_sort_order", ""));
            } catch (IllegalArgumentException e) {
            }
            if(type_sort!=null){
                return BaseItemSort.create(type_sort,type_sort_order);
            }else{
                type_sort=Sort.Type.time;
            }
        }
        // Reached only when no stored type parsed, so the fallback order is always desc.
        return BaseItemSort.create(type_sort, Sort.Order.desc);
    }



    /**
     * Returns true when the key was never written.
     */
    public static boolean isKeepLoginInState() {
        return StorageProvider.get(USER_CONFIG).getBoolean(KeepLoginIn, true);
    }

    public static boolean isWifiDownloadOnly() {
        return StorageProvider.get(USER_CONFIG).getBoolean(WifyDownload, false);
    }

    public static void saveFileSort(BaseItemSort baseItemSort) {
        saveFileSort(baseItemSort, null);
    }

    /**
     * Writes to the same per-space key pair that getFileSort reads, storing enum names that
     * valueOf can parse back. A null sort removes both keys, so the next getFileSort returns that
     * space's fallback.
     */
    public static void saveFileSort(BaseItemSort baseItemSort, SpaceType.Type type) {
        Storage user_config = StorageProvider.get(USER_CONFIG);
        if (SpaceType.Type.department_space.equals(type)) {
            if (baseItemSort == null) {
                user_config.remove("department_file_list_sort_type");
                user_config.remove("department_file_list_sort_order");
            } else {
                user_config.putString("department_file_list_sort_type", baseItemSort.type.name());
                user_config.putString("department_file_list_sort_order", baseItemSort.order.name());
            }
        } else if (SpaceType.Type.collab_space.equals(type)) {
            if (baseItemSort == null) {
                user_config.remove("collab_file_list_sort_type");
                user_config.remove("collab_file_list_sort_order");
            } else {
                user_config.putString("collab_file_list_sort_type", baseItemSort.type.name());
                user_config.putString("collab_file_list_sort_order", baseItemSort.order.name());
            }
        } else {
            if (baseItemSort == null) {
                user_config.remove("file_list_sort_type");
                user_config.remove("file_list_sort_order");
            } else {
                user_config.putString("file_list_sort_type", baseItemSort.type.name());
                user_config.putString("file_list_sort_order", baseItemSort.order.name());
            }
        }

    }

    /**
     * The list is stored as a JSON string.
     */
    public static void saveFolderMainDepartmentIds(List<Long> ids) {
        StorageProvider.get(USER_CONFIG).putString("folder_main_department_ids", JSON.toJSONString(ids));
    }

    /**
     * Any exception, including one from parsing a missing value, yields null instead of an empty
     * list.
     */
    public static List<Long> getFolderMainDepartmentIds() {
        try {
            return JSON.parseArray(StorageProvider.get(USER_CONFIG).getString("folder_main_department_ids"), long.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null list is ignored, so the stored ids stay as they were; the context is not used.
     */
    public static void saveGoToDepartmentIds(Context context, List<Long> ids) {
        if (ids != null) {
            StorageProvider.get(USER_CONFIG).putString("folder_goto_department_ids", JSON.toJSONString(ids));
        }
    }

    /**
     * Any parse failure or missing value returns null; the context is not used.
     */
    public static List<Long> getGoToDepartmentIds(Context context) {
        try {
            return JSON.parseArray(StorageProvider.get(USER_CONFIG).getString("folder_goto_department_ids"), Long.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setKeepLoginInState(boolean keepLoginIn) {
        StorageProvider.get(USER_CONFIG).putBoolean(KeepLoginIn, keepLoginIn);
    }

    /**
     * The three values are written inside one transaction so that they are committed together.
     */
    public static void setAuthToken(String token, String refresh_token, long expires_at) {
        Storage user_sync_config = StorageProvider.get(USER_SYNC_CONFIG);
        user_sync_config.beginTransaction();
        user_sync_config.putString("Auth-Token", token);
        user_sync_config.putString("refresh_token", refresh_token);
        user_sync_config.putLong("expires_at", expires_at);
        user_sync_config.commitTransaction();
    }

    /**
     * Reads the whole set, changes it and writes it back; a missing set starts empty. Adding a
     * present version or removing an absent one leaves the contents unchanged, but the set is
     * still written. For example, {"2.1"} with ("2.1", false) stores an empty set.
     */
    public static void setIgnoreThisVersion(String version, boolean ignored) {
        Storage user_config = StorageProvider.get(USER_CONFIG);
        Set<String> set = user_config.getStringSet("ignore_this_version");
        if (set == null) {
            set = new HashSet<>();
        }
        boolean isContain = set.contains(version);
        if (ignored) {
            if (!isContain) set.add(version);
        } else {
            if (isContain) set.remove(version);
        }
        user_config.putStringSet("ignore_this_version", set);
    }

    /**
     * Returns false when no set has been stored yet.
     */
    public static boolean isIgnored(String version) {
        Set<String> set = StorageProvider.get(USER_CONFIG).getStringSet("ignore_this_version");
        if (set == null) return false;
        return set.contains(version);
    }

    /**
     * The default passed to getString is the version itself, so with nothing stored the result is
     * false. Stored "3.0" against "3.1" gives true.
     */
    public static boolean isNewVersionLogin(String version) {
        return !version.equals(StorageProvider.get(APP_CONFIG).getString("Current_Login_Version", version));
    }


    public static void setWifiDownloadOnly(boolean wifiDownloadOnly) {
        StorageProvider.get(USER_CONFIG).putBoolean(WifyDownload, wifiDownloadOnly);
    }

    public static void setPushToken(String pushToken) {
        StorageProvider.get(APP_SYNC_CONFIG).putString("push_token", pushToken);
    }

    /**
     * Fills PACKAGE_NAME and ENTERPRISE_INFO, runs the migration, then resolves the cache root and
     * the directory names under ENTERPRISE_INFO.
     */
    public static void initApplicationConfigs(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //  保存基本的初始化配置选项
        CybezoConfiguration.PACKAGE_NAME = context.getPackageName();
        // ENTERPRISE_INFO comes from the application meta-data, and every directory name below
        // starts with it.
        CybezoConfiguration.ENTERPRISE_INFO = info.metaData.getString("ENTERPRISE_INFO");

        // The old preferences file name is ENTERPRISE_INFO plus "_setting", lower-cased; "Demo"
        // gives "demo_setting".
        dataMigration(context, (CybezoConfiguration.ENTERPRISE_INFO + "_setting").toLowerCase());

        Storage app_config = StorageProvider.get(APP_CONFIG);
        CybezoConfiguration.CYBEZO_CACHE_ROOT = app_config.getString(CACHE_ROOT_DIR);
        // With no stored root, one is created through CybezoFileCache and saved under
        // CACHE_ROOT_DIR, so later starts take the stored value.
        if (CybezoConfiguration.CYBEZO_CACHE_ROOT == null) {
            CybezoConfiguration.CYBEZO_CACHE_ROOT = CybezoFileCache.initCybezoCacheRoot(context);
            app_config.putString(CACHE_ROOT_DIR, CybezoConfiguration.CYBEZO_CACHE_ROOT);
            AppDebug.debug("SettingProvider", "==================>>>>>>>>>>>>> CYBEZO_CACHE_ROOT " + CybezoConfiguration.CYBEZO_CACHE_ROOT);
        }

        // Each directory name is ENTERPRISE_INFO followed by a fixed folder, for example
        // "Demo/Cybezo-Cache".
        CybezoConfiguration.DEFAULT_CACHE_DIR = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Cache";

        CybezoConfiguration.VIEWER_CACHE_DIR = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Doc";

        CybezoConfiguration.COMMENT_VOICE_DIR = CybezoConfiguration.ENTERPRISE_INFO + "/voice-ogg";

        CybezoConfiguration.CYBEZO_DOWNLOAD_TEMP = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Download-Temp";
        CybezoConfiguration.CYBEZO_TEMP = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Temp";


        CybezoConfiguration.CYBEZO_PHOTO = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Image";
        CybezoConfiguration.CYBEZO_LOG = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Log";

        CybezoConfiguration.CYBEZO_DOWNLOAD = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Download";
    }

    /**
     * Asks the system only when AppDataCache holds no locale, so a locale already in the cache is
     * kept.
     */
    public static void initLocale(Context context) {
        Locale locale = AppDataCache.getLocale();
        if (locale == null) {
            locale = getCurrentSystemLocale(context.getResources());
            AppDataCache.setLocale(locale);
        }
    }

    /**
     * Reduces the system locale to one of three values: Traditional Chinese, Simplified Chinese or
     * English. On Android N and later the first entry of the locale list is used, and on older
     * versions config.locale. The language test reads config.locale, while the script test reads
     * the chosen locale.
     */
    private static Locale getCurrentSystemLocale(Resources resources) {
        Locale locale;
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        if ("zh".equals(config.locale.getLanguage())) {
            // A zh locale with script Hant maps to TRADITIONAL_CHINESE; any other zh locale maps
            // to SIMPLIFIED_CHINESE, and every non-zh language maps to ENGLISH.
            if ("Hant".equals(LocaleUtils.getScript(locale))) {
                return Locale.TRADITIONAL_CHINESE;
            } else {
                return Locale.SIMPLIFIED_CHINESE;
            }
        } else {
            return Locale.ENGLISH;
        }
    }

    /**
     * The list is stored as a JSON string in user_config.
     */
    public static void saveCollabEnterpriseList(List<DataTypes.ExternalCoactor> list) {
        StorageProvider.get(USER_CONFIG).putString("collab_external_coactor_list", JSON.toJSONString(list));
    }

    /**
     * Returns false when AppDataCache has no logged-in user; otherwise it compares the two ids.
     */
    public static boolean isLoginUser(Contact user) {
        UserInfo loginUser = AppDataCache.getUserInfo();
        return (loginUser != null && loginUser.getId() == user.getId());
    }

    /**
     * Joins language and country with a hyphen and drops the hyphen when the country is empty:
     * zh/CN gives "zh-CN", and Locale.ENGLISH gives "en".
     */
    public static String localeToString(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + (TextUtils.isEmpty(country) ? "" : ("-" + country));
    }
}
