package com.bralerix.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ResidentNotificationManager;
import com.bralerix.plugin.utils.ToolConfig;
import com.bralerix.stats.EventTracker;
import com.common.analytics.Analytics;

/**
 * The resident notification is shared by the installed theme apps: each change of this app's
 * state is broadcast to the others, and a state broadcast by another app is applied here.
 */
public abstract class BaseNotificationTool {
    public static final String ACTION_STATE = "com.bralerix.plugin.action.NOTIFICATION_TOOL_STATE";

    protected abstract boolean isFeatureEnabled();

    protected abstract ToolConfig loadConfig(Context context);

    protected abstract void saveConfig(Context context, ToolConfig config);

    protected abstract String loadCurrentPackage(Context context);

    protected abstract int getNotificationId();

    public abstract String encodeState(Context context, String pkg, String configJson);

    /**
     * Sends this app's current package and config to the other theme apps. It does nothing without
     * a context or while the feature is off, and a missing config is sent as an empty string.
     */
    public void notifyStateChanged(Context context) {
        if (context == null || !isFeatureEnabled()) {
            return;
        }
        ToolConfig config = loadConfig(context);
        Intent intent = new Intent(ACTION_STATE);
        intent.putExtra("state", encodeState(context, loadCurrentPackage(context),
                config == null ? "" : config.toJson()));
        // StateReceiver compares this package with its own to skip the app's own broadcast.
        intent.putExtra("from", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Uses the app context rather than a caller's, so it can be called from anywhere once App is
     * set up.
     */
    public void report(String state) {
        EventTracker.EventParams params = new EventTracker.EventParams();
        params.put("state", state);
        params.put("tool_pkg", loadCurrentPackage(App.getAppContext()));
        Analytics.logEvent(App.getAppContext(), "notification_tool", "report", params);
    }

    /**
     * Applies a state that another theme app broadcast; this app's own broadcasts are ignored.
     */
    public static class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_STATE.equals(intent.getAction())
                    && !context.getPackageName().equals(intent.getStringExtra("from"))) {
                ResidentNotificationManager.applyState(intent.getStringExtra("state"));
            }
        }
    }
}
