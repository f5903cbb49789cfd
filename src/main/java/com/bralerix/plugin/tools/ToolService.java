/*
 * Each start command maps its intent action to a ToolAction by name, applies it, and then stops
 * the service for that start id. Wi-Fi actions switch WifiManager and copy the new state into
 * ResidentNotificationManager. Mobile-data actions call the hidden ConnectivityManager method and
 * update the notification only when that call went through.
 */
package com.bralerix.plugin.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.bralerix.plugin.manager.ResidentNotificationManager;

import java.lang.reflect.Method;

/**
 * Carries out the resident notification's toggles; the intent action is a ToolAction name.
 */
public class ToolService extends Service {

    public enum ToolAction {
        WIFI_ON, WIFI_OFF, MOBILE_DATA_ON, MOBILE_DATA_OFF
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            try {
                // An action that names no ToolAction makes valueOf throw IllegalArgumentException,
                // and the command is dropped.
                apply(ToolAction.valueOf(intent.getAction()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Stopping by startId leaves the service running if a newer start command has arrived in
        // the meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void apply(ToolAction action) {
        ResidentNotificationManager manager = ResidentNotificationManager.getInstance(this);
        switch (action) {
            case WIFI_ON:
            case WIFI_OFF:
                boolean wifiOn = action == ToolAction.WIFI_ON;
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifi.setWifiEnabled(wifiOn);
                manager.setWifiEnabled(wifiOn);
                break;
            case MOBILE_DATA_ON:
            case MOBILE_DATA_OFF:
                boolean dataOn = action == ToolAction.MOBILE_DATA_ON;
                if (setMobileDataEnabled(dataOn)) {
                    manager.setMobileDataEnabled(dataOn);
                }
                break;
        }
    }

    /**
     * Hidden API, reached by reflection as ResidentNotificationManager reads it; a refusal leaves
     * the device as it was and returns false.
     */
    private boolean setMobileDataEnabled(boolean enabled) {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            // getDeclaredMethod can return a non-public method, so access is opened before the
            // method is invoked.
            method.setAccessible(true);
            method.invoke(cm, enabled);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
