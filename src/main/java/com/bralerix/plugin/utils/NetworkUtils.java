/*
 * Reports whether Wi-Fi is switched on through the application context's WifiManager, and treats a
 * missing service as off.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }
}
