// Replacement for the maker's shared library: installed and enabled keyboards from
// PackageManager and InputMethodManager, and the market page of a package.
package com.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public class InstallChecker {
    public static boolean isInstalled(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the keyboard is installed and enabled as an input method.
     */
    public static boolean isKeyboardActive(Context context, String pkg) {
        if (!isInstalled(context, pkg)) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (pkg.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void openMarket(Context context, String pkg, String referrer) {
        String query = "id=" + pkg + "&referrer=utm_source%3D" + referrer;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + query));
            context.startActivity(intent);
        }
    }
}
