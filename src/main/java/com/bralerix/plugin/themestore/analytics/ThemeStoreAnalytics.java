/*
 * Each public method logs one theme_store analytics event, with a label for a tab show or click or
 * for the launcher store opening or closing. All of them go through report, which uses the
 * application context from App.
 */
package com.bralerix.plugin.themestore.analytics;

import com.bralerix.plugin.manager.App;
import com.common.analytics.Analytics;

public class ThemeStoreAnalytics {
    public static void reportThemeTabShow() {
        report("theme_tab_show");
    }

    public static void reportLauncherTabShow() {
        report("launcher_tab_show");
    }

    public static void reportThemeTabClick() {
        report("theme_tab_click");
    }

    public static void reportLauncherTabClick() {
        report("launcher_tab_click");
    }

    public static void reportLauncherStoreOpened() {
        report("launcher_store_open");
    }

    public static void reportLauncherStoreExit() {
        report("launcher_store_exit");
    }

    private static void report(String label) {
        Analytics.logEvent(App.getAppContext(), "theme_store", label, null);
    }
}
