// Replacement for the maker's remote-config client: a value fetched into the "remote_config"
// preferences wins; otherwise the default that ships with the app as a string resource of the
// same name answers, and a key with neither gives null.
package com.common.utils;

import android.content.Context;

public class ConfigUtils {
    public static final String PREFS = "remote_config";

    public static String getString(Context context, String key) {
        String fetched = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (fetched != null) {
            return fetched;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
