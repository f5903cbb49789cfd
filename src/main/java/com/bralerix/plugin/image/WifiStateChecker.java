/*
 * Turns NetworkUtils' Wi-Fi enabled check into one of two string labels.
 */
package com.bralerix.plugin.image;

import android.content.Context;

import com.bralerix.plugin.utils.NetworkUtils;

public class WifiStateChecker {
    /**
     * "wifi_on" or "wifi_off".
     */
    public static String getState(Context context) {
        return NetworkUtils.isWifiEnabled(context) ? "wifi_on" : "wifi_off";
    }
}
