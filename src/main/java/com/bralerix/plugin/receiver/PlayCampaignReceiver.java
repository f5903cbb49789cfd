/*
 * Registered at runtime for the store's install-referrer broadcast, it logs the referrer extra as
 * an install_referrer analytics event.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.analytics.Analytics;

/**
 * Logs the install referrer the store hands the app.
 */
public class PlayCampaignReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    public static void register(Context context) {
        context.registerReceiver(new PlayCampaignReceiver(), new IntentFilter(ACTION_INSTALL_REFERRER));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a missing referrer extra into the text "null" rather than passing
        // null on.
        Analytics.logEvent(context, "install_referrer", String.valueOf(intent.getStringExtra("referrer")), null);
    }
}
