/*
 * Keeps a ToolConfig as one JSON string in a private preferences file and checks packages against
 * it. Each eligibility check reloads the stored value, so a save shows up in the next check.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ToolConfig as JSON in preferences.
 */
public class ToolConfigStore {
    private static final String KEY = "pref_key_notification_tool_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    public static ToolConfig load(Context context) {
        String json = prefs(context).getString(KEY, null);
        return json == null ? null : ToolConfig.parse(json);
    }

    public static void save(Context context, ToolConfig config) {
        // Saving null is ignored, so the previously stored config stays in place.
        if (config != null) {
            prefs(context).edit().putString(KEY, config.toJson()).apply();
        }
    }

    /**
     * A package may own the notification unless the config lists others and not it.
     */
    public static boolean isPackageEligible(Context context, String pkg) {
        ToolConfig config = load(context);
        // With no stored config, no list or an empty list, any package passes. With [a, b] stored,
        // a passes and c fails.
        return config == null || config.packages == null || config.packages.isEmpty()
                || config.packages.contains(pkg);
    }
}
