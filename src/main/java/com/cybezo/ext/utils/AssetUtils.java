/*
 * Builds locale-specific asset paths for the app's bundled assets. resolveAssetPath looks for a
 * language-folder entry under a prefix in the asset tree, and falls back to resolveEnglishPath,
 * which puts the path under "en" without the prefix. Neither method reads the Context beyond
 * listing assets.
 */
package com.cybezo.ext.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class AssetUtils {
    /**
     * 获取英文的asset文件的路径
     */
    public static String resolveEnglishPath(Context context,String path){
        String prefixAppend = "";
        if(!path.startsWith("/")){
            prefixAppend = File.separator;
        }
        return "en" + prefixAppend +  path;
    }

    /**
     * 获取当前asset资源的地址，找不到时使用英文的资源
     */
    public static String resolveAssetPath(Context context,String path,String prefix){
        try {
            String languageFolder = null;
            String resourceName ;
            // Splits at the first slash: "fr/help.html" gives folder "fr" and name "help.html"; a
            // path with no slash keeps the whole path as the name and lists prefix alone.
            int index = path.indexOf("/");
            if(index >= 0 && index < path.length()){
                languageFolder = path.substring(0, index);
                resourceName = path.substring(index + 1);
            } else {
                resourceName = path;
            }

            String languageFolderAppend = "";
            if(!TextUtils.isEmpty(languageFolder)){
                languageFolderAppend = File.separator + languageFolder;
            }

            // AssetManager.list returns direct child names only, so a name that still holds a
            // slash never matches and falls through to English.
            String[] assetItems = context.getAssets().list(prefix + languageFolderAppend);
            if(assetItems != null && assetItems.length > 0){
                for(String assetItem : assetItems) {
                    if (resourceName.equals(assetItem)) {
                        String prefixAppend = "";
                        if(!path.startsWith("/")){
                            prefixAppend = File.separator;
                        }
                        // Example: prefix "docs", path "fr/help.html" found in "docs/fr" gives
                        // "docs/fr/help.html".
                        return prefix + prefixAppend +  path;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached both when no entry matches and when listing throws.
        return resolveEnglishPath(context,path);
    }
}
