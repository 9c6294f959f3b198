/*
 * Static, process-wide holders for the help-center screen and chat list configurations; each
 * getter returns the stored object, or null when none is stored.
 */
package com.cyvelix.config;

/**
 * 界面配置; 未配置时各界面用默认样式
 */
public class CYVELIXActivityUIManager {
    private static HelpCenterActivityUIConfig helpCenterActivityUIConfig;
    private static ChatAdapterUIConfig chatAdapterUIConfig;

    public static HelpCenterActivityUIConfig getHelpCenterActivityUIConfig() {
        return helpCenterActivityUIConfig;
    }

    public static ChatAdapterUIConfig getChatAdapterUIConfig() {
        return chatAdapterUIConfig;
    }
}
