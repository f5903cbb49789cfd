package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.bralerix.plugin.cleaner.GuideManager;

/**
 * Shows the battery guide window: type 4 on battery low, 5 when the battery becomes full, 6 when
 * the charger is removed.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {
    /**
     * Null until the first battery state arrives, so a battery already full at start shows nothing.
     */
    private Boolean full;

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        // ACTION_BATTERY_CHANGED is sticky: registering delivers the current state at once. That
        // first delivery only sets full and shows no guide.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(new PowerConnectionReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            GuideManager.getInstance().showGuide(context, 4);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            GuideManager.getInstance().showGuide(context, 6);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            boolean nowFull = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL;
            // Only a change from not full to full shows guide 5. Null (no state seen yet) or
            // staying full shows nothing.
            if (nowFull && Boolean.FALSE.equals(full)) {
                GuideManager.getInstance().showGuide(context, 5);
            }
            // Updated after the check, so the comparison above always uses the previous state.
            full = nowFull;
        }
    }
}
