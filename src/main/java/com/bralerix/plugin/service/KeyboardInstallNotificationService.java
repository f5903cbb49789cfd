/*
 * Each start command checks whether the keyboard ThemeManager picks is installed and stops the
 * service if so; otherwise it posts an ongoing notification under NOTIFICATION_ID. The static
 * running flag follows the service from onCreate to onDestroy. Because onDestroy cancels the
 * notification, a call to stop() ends the service and clears the reminder together.
 */
package com.bralerix.plugin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ThemeManager;
import com.common.utils.InstallChecker;
import com.common.utils.PreferenceUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;

/**
 * Reminds the user to install the keyboard while it is missing: a notification that opens
 * SplashActivity, kept until the keyboard is installed.
 */
public class KeyboardInstallNotificationService extends Service {
    private static final int NOTIFICATION_ID = 102;
    /**
     * Static, so isRunning can answer from anywhere in the process without reaching the service.
     */
    private static boolean running;

    /**
     * Uses the application context from App, so callers need no context of their own.
     */
    public static void start() {
        Context context = App.getAppContext();
        context.startService(new Intent(context, KeyboardInstallNotificationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, KeyboardInstallNotificationService.class));
    }

    public static boolean isRunning(Context context) {
        return running;
    }

    /**
     * Records through PreferenceUtils, under install_dialog_shown, whether the install dialog was
     * shown.
     */
    public static void setDialogShown(Context context, boolean shown) {
        PreferenceUtils.putBoolean(context, "install_dialog_shown", shown);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked on every start, so a start after the keyboard is already installed ends the
        // service without posting anything.
        if (InstallChecker.isInstalled(this, ThemeManager.INSTANCE.getKeyboardPackageName(this))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_status_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.splash_install_theme_description_theme))
                .setContentIntent(PendingIntent.getActivity(this, NOTIFICATION_ID,
                        new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // Notification channels exist from API 26 on; creating a channel whose id already exists
        // leaves it as it is, so repeating this on each start adds no channels.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("install_reminder",
                    "Install reminder", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("install_reminder");
        }
        Notification notification = builder.build();
        // The ongoing flag keeps the user from swiping the reminder away; it stays until onDestroy
        // cancels it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        manager.notify(NOTIFICATION_ID, notification);
        // Sticky, so if the system kills the service it is recreated and the install check runs
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
