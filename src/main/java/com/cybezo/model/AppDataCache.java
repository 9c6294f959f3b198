/*
 * Keeps the app locale and the signed-in user's info in static fields, loaded from persistent
 * storage by init and written back by each setter. The locale is stored as separate language and
 * country strings in "app_config", while UserInfo is stored as an object under "contact" in
 * "user_config". Until init has run, or a setter has been called, both getters return null.
 */
package com.cybezo.model;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.model.user.UserInfo;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

import java.util.Locale;

public class AppDataCache {

    private static final String CONTACT = "contact";
    private static Locale locale;
    public static final String KEY_LANGUAGE = "application_locale_language";
    public static final String KEY_COUNTRY = "application_locale_country";
    private static UserInfo userInfo;

    public static synchronized Locale getLocale(){
       return locale;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void init(Context context){
        Storage storage = StorageProvider.get("app_config");
        Storage user = StorageProvider.get("user_config");
        try{
            userInfo = user.getObject(CONTACT, UserInfo.class);
            String language = storage.getString(KEY_LANGUAGE);
            String country = storage.getString(KEY_COUNTRY);
            // An empty or missing language leaves locale unset, so getLocale() keeps returning
            // null; any exception while reading is only printed.
            if(!TextUtils.isEmpty(language)){
                locale = new Locale(language, country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void setLocale(Locale locale){
        Storage storage = StorageProvider.get("app_config");
        AppDataCache.locale = locale;
        // A null locale deletes both keys so the next init leaves locale null; otherwise, for
        // example, Locale("zh", "CN") is stored as "zh" and "CN".
        if(AppDataCache.locale != null){
            String language = locale.getLanguage();
            String country = locale.getCountry();
            storage.putString(KEY_LANGUAGE, language == null?"" : language);
            storage.putString(KEY_COUNTRY, country == null?"" : country);
        } else {
            storage.remove(KEY_LANGUAGE);
            storage.remove(KEY_COUNTRY);
        }
    }

    public static synchronized void setUserInfo(UserInfo userInfo) {
        AppDataCache.userInfo = userInfo;
        StorageProvider.get("user_config").put(CONTACT, userInfo);
    }
}
