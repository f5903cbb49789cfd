package com.bralerix.plugin.cleaner;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.bralerix.plugin.manager.App;

/**
 * Battery time an optimization saves, from the device's battery state.
 */
public class BatteryStats {
    /**
     * Six minutes for each full 10% of charge left: a battery at 75%
     * saves 7 * 6 = 42 minutes; none is saved while charging or without a reading.
     */
    public static int getSavedMinutes() {
        // Passing a null receiver reads the sticky battery broadcast once without registering
        // anything.
        Intent battery = App.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        if (level < 0 || scale <= 0 || plugged != 0) {
            return 0;
        }
        // Integer division drops each remainder: level 99 of scale 100 gives 9 * 6 = 54, and below
        // 10% nothing is saved.
        return level * 100 / scale / 10 * 6;
    }
}
