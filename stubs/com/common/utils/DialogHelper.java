// Replacement for the maker's shared library: the install dialogs' keyboard and store link.
package com.common.utils;

import android.content.Context;

public class DialogHelper {
    /**
     * Remembers which keyboard the install dialogs speak of.
     */
    public static void refreshTheme(String keyboardPackage, Context context) {
        PreferenceUtils.getPreferences(context).edit().putString("dialog_keyboard_package", keyboardPackage).apply();
    }

    public static void openKeyboardInstall(String keyboardPackage, Context context) {
        InstallChecker.openMarket(context, keyboardPackage, "splash_install");
    }
}
