/*
 * Registered at runtime for package-added broadcasts, it stops KeyboardInstallNotificationService
 * when the added package equals the keyboard ThemeManager picks.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.manager.ThemeManager;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;

/**
 * Stops the install reminder once the keyboard this theme is for is installed.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so the filter must name this scheme or it
        // matches none of them.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The scheme-specific part of that URI is the package name; an intent without data yields
        // null and is ignored.
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (pkg != null && pkg.equals(ThemeManager.INSTANCE.getKeyboardPackageName(context))) {
            KeyboardInstallNotificationService.stop(context);
        }
    }
}
