/*
 * Static app settings; versionCode and defaultValue are non-final, and the final arrays still
 * allow their elements to be replaced.
 */
package com.renlavex.tea.c;

/**
 * 应用配置常量
 */
public class AppConfig {
    public static final String[] defaultNames = {
        ""
    };

    public static final String[] placeholderNames = {
        "", "", ""
    };

    public static int versionCode = 804;
    public static String defaultValue = "";

}
