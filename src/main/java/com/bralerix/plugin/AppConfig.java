/*
 * Holds app-wide feature switches as static fields that any code can read or change; changes live
 * only as long as the process, and only the local-push switch is fixed at compile time.
 */
package com.bralerix.plugin;

/**
 * Feature switches read across the app. Every feature is on by default.
 */
public class AppConfig {
    public static final boolean LOCAL_PUSH_ENABLED = true;
    public static boolean keepLiveEnabled = true;
    public static boolean guardOnResumeEnabled = true;
    public static boolean themeAdEnabled = true;
    /**
     * The only switch that starts off.
     */
    public static boolean debugEnabled = false;
    public static boolean themeStoreEnabled = true;
    public static boolean pushEnabled = true;
    public static boolean statsEnabled = true;
    public static boolean logEnabled = true;
    public static boolean emojiEnabled = true;
    public static boolean defaultBrandEnabled = true;
    public static boolean adsEnabled = true;
    public static boolean installGuideEnabled = true;
    public static boolean exitGuideEnabled = true;
    public static boolean notificationToolEnabled = true;
}
