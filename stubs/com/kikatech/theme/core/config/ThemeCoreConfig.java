// Replacement for the theme-core library: keeps the config flags the app hands it.
package com.kikatech.theme.core.config;

public class ThemeCoreConfig {
    private static boolean adEnabled, debugEnabled, storeEnabled, pushEnabled, statsEnabled, logEnabled;

    public static void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setStoreEnabled(boolean enabled) {
        storeEnabled = enabled;
    }

    public static void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public static void setStatsEnabled(boolean enabled) {
        statsEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
