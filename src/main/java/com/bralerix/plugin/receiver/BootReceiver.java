package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.AppConfig;
import com.bralerix.plugin.keeplive.GuardService;

/**
 * Starts GuardService, which posts the resident notification, after boot and when the user
 * unlocks the device.
 */
public class BootReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        // Registered at runtime for ACTION_USER_PRESENT only. It hears unlocks only while the
        // registering context lives.
        context.registerReceiver(new BootReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked on every broadcast, so turning the flag off stops further starts.
        if (AppConfig.keepLiveEnabled) {
            GuardService.start(context.getApplicationContext());
        }
    }
}
