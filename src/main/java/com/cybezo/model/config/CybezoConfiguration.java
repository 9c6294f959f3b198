package com.cybezo.model.config;

/**
 * Settings of this installation found at start-up: the package, the enterprise build it is and its folders.
 */
public class CybezoConfiguration {
    public static String PACKAGE_NAME;
    public static String ENTERPRISE_INFO;
    public static String CYBEZO_CACHE_ROOT;
    public static String DEFAULT_CACHE_DIR;
    public static String VIEWER_CACHE_DIR;
    public static String COMMENT_VOICE_DIR;
    public static String CYBEZO_DOWNLOAD_TEMP;
    public static String CYBEZO_TEMP;
    public static String CYBEZO_PHOTO;
    public static String CYBEZO_LOG;
    public static String CYBEZO_DOWNLOAD;
    /**
     * Whether a push message may show a pop-up window now.
     */
    public static boolean allowPopWindow = true;
    public static boolean isChangingLanguage;
}
