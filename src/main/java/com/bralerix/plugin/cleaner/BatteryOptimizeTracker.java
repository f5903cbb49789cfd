/*
 * Singleton that logs one analytics event for each stage of the battery optimize window, all under
 * the "battery_opt_activity" category with the application context; callers report creation, ad
 * shown, ad closed and destruction as each happens.
 */
package com.bralerix.plugin.cleaner;

import com.bralerix.plugin.manager.App;
import com.common.analytics.Analytics;

/**
 * Logs each step of the battery optimize window.
 */
public class BatteryOptimizeTracker {
    private static final BatteryOptimizeTracker INSTANCE = new BatteryOptimizeTracker();

    public static BatteryOptimizeTracker getInstance() {
        return INSTANCE;
    }

    public void onWindowCreated() {
        Analytics.logEvent(App.getAppContext(), "battery_opt_activity", "create", null);
    }

    public void onAdShown() {
        Analytics.logEvent(App.getAppContext(), "battery_opt_activity", "ad_shown", null);
    }

    public void onAdClosed() {
        Analytics.logEvent(App.getAppContext(), "battery_opt_activity", "ad_closed", null);
    }

    public void onWindowDestroyed() {
        Analytics.logEvent(App.getAppContext(), "battery_opt_activity", "destroy", null);
    }
}
