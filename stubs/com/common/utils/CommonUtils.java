// Replacement for the maker's shared library: package and keyboard facts from the system.
package com.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

public class CommonUtils {
    /**
     * The package of the default input method, or "" when none is set.
     */
    public static String getCurrentKeyboard(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName component = TextUtils.isEmpty(id) ? null : ComponentName.unflattenFromString(id);
        return component == null ? "" : component.getPackageName();
    }

    public static int getAppVersion(Context context) {
        return getPackageVersion(context, context.getPackageName());
    }

    /**
     * The version code of an installed package, or -1.
     */
    public static int getPackageVersion(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return -1;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return InstallChecker.isInstalled(context, pkg);
    }
}
