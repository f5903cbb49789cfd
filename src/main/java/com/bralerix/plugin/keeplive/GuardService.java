/*
 * Unbound service whose every start command refreshes the resident notification; START_STICKY asks
 * the system to recreate the service after it is killed, which runs onStartCommand again.
 */
package com.bralerix.plugin.keeplive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bralerix.plugin.manager.ResidentNotificationManager;

/**
 * Keeps the resident notification posted: each start refreshes it.
 */
public class GuardService extends Service {

    public static void start(Context context) {
        if (context != null) {
            context.startService(new Intent(context, GuardService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ResidentNotificationManager.getInstance(this).refreshNotification(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
